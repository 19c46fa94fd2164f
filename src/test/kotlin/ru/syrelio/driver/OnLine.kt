/*
 * Test helper for the job tests: the operator's view of a driver, a checklist row, and a driver
 * brought on line through the app with one GPS fix the server received.
 */
package ru.syrelio.driver

import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.location.Location
import android.location.LocationManager
import android.location.LocationManager.GPS_PROVIDER
import android.os.Looper
import android.os.SystemClock
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isEnabled
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.long
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import ru.syrelio.core.location.LocationService
import ru.syrelio.core.model.CarClass
import ru.syrelio.core.model.Vehicle

fun json(text: String) = Json.parseToJsonElement(text)

/** The operator's record of the driver with [phone]. */
fun driver(phone: String): JsonObject =
    json(AppTest.operator("drivers")).jsonArray.map { it.jsonObject }.first { it["phone"]!!.jsonPrimitive.content == phone }

/** Waits up to 10 s for [check], running the main looper's due tasks (device callbacks) meanwhile. */
fun AppTest.until(check: () -> Boolean) = compose.waitUntil(10_000) { shadowOf(Looper.getMainLooper()).idle(); check() }

/** Taps the button showing [text] once it is enabled. */
fun AppTest.press(text: String) {
    val button = hasText(text) and hasClickAction() and isEnabled()
    until { compose.onAllNodes(button).fetchSemanticsNodes().isNotEmpty() }
    compose.onAllNodes(button).onFirst().performClick()
}

/** Waits for the checklist row showing [title] with [status]. */
fun AppTest.row(title: String, status: String) =
    until { compose.onAllNodes(hasText(title) and hasText(status)).fetchSemanticsNodes().isNotEmpty() }

/** Signs [phone] in as an approved driver with a vehicle, goes on line and sends a fix at [lat], [lon]; returns the driver id. */
fun AppTest.goOnLine(phone: String, lat: Double, lon: Double): Long {
    signIn(phone)
    val id = driver(phone)["id"]!!.jsonPrimitive.long
    runBlocking { TestGraph(AppTest.backend.baseUrl).drivers.saveVehicle(Vehicle("Kia", "Rio", "Белый", "JB" + phone.takeLast(6), 2020, CarClass.ECONOMY)) }
    AppTest.operator("drivers/$id/approve", "{}")
    press("Обновить статус")
    press("Начать работу")
    until { compose.onAllNodes(isToggleable() and isEnabled()).fetchSemanticsNodes().isNotEmpty() }
    compose.onNode(isToggleable()).performClick()
    compose.activityRule.scenario.onActivity { activity ->
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(listOf(ACCESS_FINE_LOCATION), request.requestedPermissions.toList())
        shadowOf(activity.application).grantPermissions(ACCESS_FINE_LOCATION)
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PERMISSION_GRANTED))
    }
    await("Вы на линии")
    val app = compose.activity.application
    val started = shadowOf(app).nextStartedService
    assertEquals(LocationService::class.java.name, started.component!!.className)
    Robolectric.buildService(LocationService::class.java, started).create().startCommand(0, 1)
    val gps = app.getSystemService(LocationManager::class.java)
    shadowOf(gps).setProviderEnabled(GPS_PROVIDER, true)
    shadowOf(gps).simulateLocation(Location(GPS_PROVIDER).apply {
        latitude = lat
        longitude = lon
        accuracy = 5f
        time = System.currentTimeMillis()
        elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
    })
    until { "lat" in AppTest.operator("drivers/$id/location") }
    return id
}
