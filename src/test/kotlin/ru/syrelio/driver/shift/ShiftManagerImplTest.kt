/* Rule test of ShiftManagerImpl: going offline stops local tracking even when the server call fails. */
package ru.syrelio.driver.shift

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ru.syrelio.core.location.LocationService
import ru.syrelio.core.model.AppError
import ru.syrelio.driver.ServerRig
import ru.syrelio.driver.json
import ru.syrelio.driver.until

/**
 * The rig accepts the shift start but answers the shift end with 500, so going offline fails on
 * the server side.
 */
@RunWith(RobolectricTestRunner::class)
class ShiftManagerImplTest {
    private val rig = ServerRig()

    @After
    fun tearDown() = rig.close()

    @Test
    fun goOfflineStopsTrackingEvenWhenServerFails() {
        rig.routes["POST driver/shifts/start"] = { json(200, """{"id":1}""") }
        rig.routes["POST driver/shifts/end"] = { json(500, """{"code":"internal"}""") }
        runBlocking { rig.graph.shifts.goOnline() }
        // goOnline opens the WebSocket. Waiting for "ws open" ensures a connection exists whose
        // closing the test can then observe.
        until { "ws open" in rig.log }

        // goOffline rethrows the failure as AppError.Api with status 500. The socket still closes,
        // and the LocationService stop is recorded, so local teardown does not depend on the end
        // call succeeding.
        val error = assertThrows(AppError.Api::class.java) { runBlocking { rig.graph.shifts.goOffline() } }
        assertEquals(500, error.httpStatus)
        until { "ws closed" in rig.log }
        val app = ApplicationProvider.getApplicationContext<Application>()
        assertEquals(LocationService::class.java.name, shadowOf(app).nextStoppedService?.component?.className)
    }
}
