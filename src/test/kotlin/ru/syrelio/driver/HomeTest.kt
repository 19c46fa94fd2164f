/* Job test: an approved driver goes on line from home and the server gets the shift and location. */
package ru.syrelio.driver

import kotlinx.serialization.json.boolean
import kotlinx.serialization.json.double
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class HomeTest : AppTest() {
    @Test
    fun switchAsksForLocationOpensTheShiftAndSendsGpsFixes() {
        val id = goOnLine("+79995550301", 55.7512, 37.6184)
        assertTrue(driver("+79995550301")["online"]!!.jsonPrimitive.boolean)
        val at = json(operator("drivers/$id/location")).jsonObject
        assertEquals(55.7512, at["lat"]!!.jsonPrimitive.double, 1e-9)
        assertEquals(37.6184, at["lon"]!!.jsonPrimitive.double, 1e-9)
    }
}
