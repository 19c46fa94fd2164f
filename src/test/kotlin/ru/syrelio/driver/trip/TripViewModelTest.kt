/* Rules of the trip screen's view model: confirmed finish, busy guard and error mapping. */
package ru.syrelio.driver.trip

import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.SocketPolicy
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.syrelio.driver.ServerRig
import ru.syrelio.driver.rideJson
import ru.syrelio.driver.until

@RunWith(RobolectricTestRunner::class)
class TripViewModelTest {
    private val s = ServerRig()
    private val vm = TripViewModel(s.graph.trips)
    /**
     * This is a getter, so each use reads the current state, not a snapshot.
     */
    private val ui get() = vm.uiState.value

    private fun activeRide(status: String) {
        s.route("GET driver/rides/current", body = rideJson(5, status))
        runBlocking { s.graph.trips.activate() }
        until { ui.state is TripState.Active }
    }

    @After
    fun tearDown() {
        s.graph.trips.deactivate()
        s.close()
    }

    @Test
    fun finishInProgressTakesTwoPressesAndPressesWhileBusyAreDropped() {
        activeRide("in_progress")
        // The complete handler blocks on this latch for up to 5 s, keeping the call in flight so
        // that busy can be observed.
        val release = CountDownLatch(1)
        s.routes["POST driver/rides/5/complete"] = {
            release.await(5, TimeUnit.SECONDS)
            MockResponse().setBody(rideJson(5, "completed", "412.00"))
        }
        // In in_progress the first press only asks for confirmation and sends nothing.
        vm.onEvent(TripEvent.FinishClicked)
        assertTrue((ui.state as TripState.Active).confirmFinish)
        assertFalse(ui.busy)
        // The second press starts the complete call and sets busy; the press and the confirmation
        // that follow arrive while busy and must be dropped, so exactly one POST reaches the
        // server.
        vm.onEvent(TripEvent.FinishClicked)
        assertTrue(ui.busy)
        vm.onEvent(TripEvent.FinishClicked)
        vm.onEvent(TripEvent.ConfirmFinishClicked)
        until { s.calls.isNotEmpty() && s.calls.last() == "POST driver/rides/5/complete" }
        release.countDown()
        until { ui.state is TripState.Receipt && !ui.busy }
        assertEquals(1, s.calls.count { it == "POST driver/rides/5/complete" })
    }

    @Test
    fun failedCallsMapApiCodesToTripErrors() {
        activeRide("driver_assigned")
        // Each case is (HTTP code to API code) to the expected error; code 0 makes the server
        // disconnect at start, which must give NETWORK, and an unlisted API code such as
        // invalid_status gives UNKNOWN.
        val cases = listOf(
            409 to "ride_already_taken" to TripError.OFFER_TAKEN,
            410 to "offer_expired" to TripError.OFFER_TAKEN,
            409 to "too_far" to TripError.TOO_FAR,
            409 to "invalid_status" to TripError.UNKNOWN,
            0 to "" to TripError.NETWORK,
        )
        for ((response, expected) in cases) {
            val (code, apiCode) = response
            // The route is replaced for each case; a failed call leaves the ride driver_assigned,
            // so the same Arrived press can be repeated.
            s.routes["POST driver/rides/5/arrived"] = {
                if (code == 0) MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START)
                else MockResponse().setResponseCode(code).setBody("""{"code":"$apiCode","message":"x"}""")
            }
            vm.onEvent(TripEvent.ArrivedClicked)
            until { !ui.busy }
            // The API code is the assertion message, so a failure names its case.
            assertEquals(apiCode, expected, ui.error)
        }
    }
}
