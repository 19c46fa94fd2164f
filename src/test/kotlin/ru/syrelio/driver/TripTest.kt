/* Job test: an on-line driver takes an offer through to the receipt (the navigator button on a device with no maps app included), and the ride completes on the server. */
package ru.syrelio.driver

import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.long
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import ru.syrelio.core.model.RideStatus

class TripTest : AppTest() {
    @Test
    fun acceptsAnOfferDrivesTheRideAndShowsTheReceipt() {
        val id = goOnLine("+79995550401", 55.7512, 37.6184)
        val offer = """{"driver_id":$id,"pickup":{"lat":55.7515,"lon":37.6184},"fare":"349.50","distance_m":40,"ttl_s":60}"""
        val ride = json(operator("offers", offer)).jsonObject["ride"]!!.jsonPrimitive.long
        await("Новый заказ")
        shadowOf(compose.activity.application).checkActivities(true) // no maps app on this device
        for (step in listOf("Принять", "Навигатор", "На месте", "Начать поездку", "Завершить поездку", "Точно завершить?")) press(step)
        await("Поездка завершена")
        await("349.50 ₽")
        assertEquals(RideStatus.COMPLETED, runBlocking { TestGraph(backend.baseUrl).rides.ride(ride) }.status)
    }
}
