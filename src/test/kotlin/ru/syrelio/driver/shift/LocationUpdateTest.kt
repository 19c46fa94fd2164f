/* Rule test of LocationFix.toUpdate (pure): a NaN bearing is left out of location.update. */
package ru.syrelio.driver.shift

import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Test
import ru.syrelio.core.location.LocationFix

class LocationUpdateTest {
    @Test
    fun leavesOutNaNBearing() {
        val fix = LocationFix(55.95, 58.27, Float.NaN, 3f, 4f, 1_700_000_000_000)
        assertEquals(setOf("lat", "lon", "speed", "accuracy", "ts"), fix.toUpdate().keys)
        assertEquals("90.0", fix.copy(bearing = 90f).toUpdate()["bearing"]?.jsonPrimitive?.content)
    }
}
