/* Rule tests of HomeViewModel: shift restore (and a failed trip activation), the line toggle's call order, error codes and the busy guard (with a camera move during the calls), against MockWebServer. */
package ru.syrelio.driver.home

import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.SocketPolicy
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.syrelio.core.map.MapCamera
import ru.syrelio.core.map.MapStyles
import ru.syrelio.core.model.GeoPoint
import ru.syrelio.driver.ServerRig
import ru.syrelio.driver.json
import ru.syrelio.driver.until
import ru.syrelio.driver.trip.TripState

/**
 * Each test gets its own ServerRig, and tearDown shuts it down. The rig's routes accept a shift
 * start with id 1 and return a driver_assigned ride as the current ride; any call without a route
 * gets 404.
 */
@RunWith(RobolectricTestRunner::class)
class HomeViewModelTest {
    private val rig = ServerRig()
    private val ride = """{"id":2,"status":"driver_assigned","pickup":{"lat":55.95,"lon":58.27},"estimated_price":"350.00","payment_method":"cash"}"""

    init {
        rig.routes["POST driver/shifts/start"] = { json(200, """{"id":1}""") }
        rig.routes["GET driver/rides/current"] = { json(200, ride) }
    }

    /**
     * Waiting until busy clears means every caller starts after the view model's own restore has
     * finished. The first test's log shows that this restore is GET driver/shifts/current.
     */
    private fun model(): HomeViewModel =
        HomeViewModel(MapCamera(GeoPoint(55.95, 58.27)), MapStyles("l", "d"), rig.graph.shifts, rig.graph.trips)
            .also { vm -> until { !vm.uiState.value.busy } }

    /**
     * Sending the event and then waiting for busy to clear lets each toggle's server calls finish
     * before the next assertion.
     */
    private fun toggle(vm: HomeViewModel) {
        vm.onEvent(HomeEvent.LineToggleClicked)
        until { !vm.uiState.value.busy }
    }

    @After
    fun tearDown() = rig.close()

    @Test
    fun restoresOpenShiftOnLineWithTripsAndNoShiftOffline() {
        // With no route for the current shift, the rig answers 404 and the view model stays off
        // line.
        assertEquals(false, model().uiState.value.onLine)
        // The sleep gives time for any later call to arrive, so the log check shows that nothing
        // followed the 404.
        Thread.sleep(300)
        assertEquals(listOf("GET driver/shifts/current"), rig.log)

        // An open shift restores as on line, then activates trips: the ride fetch returns the
        // driver_assigned ride and the trip state becomes Active.
        rig.routes["GET driver/shifts/current"] = { json(200, """{"id":1,"started_at":"2026-12-18T10:00:00Z"}""") }
        assertEquals(true, model().uiState.value.onLine)
        until { rig.graph.trips.state.value is TripState.Active }

        // Trips are reset, and the ride fetch now drops the connection. The restore then ends on
        // line with a NETWORK error, so the restored shift is kept even though trip activation
        // failed.
        rig.graph.trips.deactivate()
        rig.routes["GET driver/rides/current"] = { MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AFTER_REQUEST) }
        val vm = model()
        until { vm.uiState.value.error == HomeError.NETWORK }
        assertEquals(true, vm.uiState.value.onLine)
    }

    @Test
    fun startsShiftBeforeTripsAndDeactivatesTripsBeforeEndingShift() {
        val vm = model()
        toggle(vm)
        assertTrue(vm.uiState.value.onLine)
        // The WebSocket entries are filtered out so that only the REST order is checked: restore,
        // shift start, then the ride fetch from trip activation.
        val calls = rig.log.filter { !it.startsWith("ws") && it != "GET /ws/" }
        assertEquals(listOf("GET driver/shifts/current", "POST driver/shifts/start", "GET driver/rides/current"), calls)
        assertTrue(rig.graph.trips.state.value is TripState.Active)

        var tripAtEnd: TripState? = null
        // The route records the trip state at the moment the server receives the end call. Idle at
        // that point means trips were deactivated before the shift ended.
        rig.routes["POST driver/shifts/end"] = { tripAtEnd = rig.graph.trips.state.value; json(200, """{"id":1}""") }
        toggle(vm)
        assertEquals(false, vm.uiState.value.onLine)
        assertEquals(TripState.Idle, tripAtEnd)
    }

    @Test
    fun mapsStartErrorCodes() {
        val vm = model()
        val cases = listOf(
            json(409, """{"code":"vehicle_required"}""") to HomeError.VEHICLE_REQUIRED,
            json(403, """{"code":"driver_not_approved"}""") to HomeError.NEEDS_APPROVAL,
            MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AFTER_REQUEST) to HomeError.NETWORK,
        )
        // Each case swaps in a new start response and toggles from off line. Every failure maps to
        // its HomeError and leaves the driver off line.
        for ((response, error) in cases) {
            rig.routes["POST driver/shifts/start"] = { response }
            toggle(vm)
            assertEquals(error, vm.uiState.value.error)
            assertEquals(false, vm.uiState.value.onLine)
        }
        // A shift_already_started conflict counts as success: no error is set and the driver is on
        // line.
        rig.routes["POST driver/shifts/start"] = { json(409, """{"code":"shift_already_started"}""") }
        toggle(vm)
        assertEquals(null, vm.uiState.value.error)
        assertEquals(true, vm.uiState.value.onLine)
    }

    @Test
    fun busyIgnoresTogglesDuringRestoreAndDuringToggle() {
        // The view model is built without model(), so the first toggle arrives while the restore
        // is still running. A start count of 0 shows that toggle was ignored rather than queued.
        val vm = HomeViewModel(MapCamera(GeoPoint(0.0, 0.0)), MapStyles("l", "d"), rig.graph.shifts, rig.graph.trips)
        vm.onEvent(HomeEvent.LineToggleClicked)
        until { !vm.uiState.value.busy }
        assertEquals(0, rig.count("POST driver/shifts/start"))

        // The 300 ms delay keeps the start call open, so the second toggle lands while busy is
        // set.
        rig.routes["POST driver/shifts/start"] = { Thread.sleep(300); json(200, """{"id":1}""") }
        val moved = MapCamera(GeoPoint(1.0, 2.0))
        vm.onEvent(HomeEvent.LineToggleClicked)
        // A camera move sent during the busy period is still applied, as the final assertion on
        // camera shows.
        vm.onEvent(HomeEvent.CameraMoved(moved))
        vm.onEvent(HomeEvent.LineToggleClicked)
        until { !vm.uiState.value.busy }
        // The sleep and second wait would catch a late second start call if that toggle had been
        // queued; the count must stay at 1.
        Thread.sleep(200)
        until { !vm.uiState.value.busy }
        assertEquals(1, rig.count("POST driver/shifts/start"))
        assertTrue(vm.uiState.value.onLine)
        assertEquals(moved, vm.uiState.value.camera)
    }
}
