/* Rules of merging WebSocket frames with REST into the trip state, and of track posting around a ride. */
package ru.syrelio.driver.trip

import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.syrelio.core.location.LocationFix
import ru.syrelio.core.model.RideStatus
import ru.syrelio.driver.ServerRig
import ru.syrelio.driver.rideJson
import ru.syrelio.driver.until

@RunWith(RobolectricTestRunner::class)
class TripManagerImplTest {
    private val s = ServerRig()
    private val trips = s.graph.trips
    /**
     * Notices are collected on Dispatchers.Default but asserted on the test thread, so the list
     * must be thread-safe.
     */
    private val notices = CopyOnWriteArrayList<TripNotice>()
    private val scope = CoroutineScope(Dispatchers.Default)

    /**
     * Every offer is for ride 5 and expires far in the future, so only the offer id varies and no
     * offer times out during a test.
     */
    private fun offer(id: Int) = """{"offer":$id,"ride":5,"fare":"350 ₽","distance_m":900,"expires_at":"2099-01-01T00:00:00Z"}"""
    private fun status(ride: Int, status: String) = """{"ride":$ride,"status":"$status"}"""
    private fun offerShown() = (trips.state.value as? TripState.Incoming)?.offer?.offerId
    private fun stage() = (trips.state.value as? TripState.Active)?.stage
    /**
     * An exact match works because a GET is recorded without a body, while POST entries carry
     * their JSON after a space (see the assertions below).
     */
    private fun currentFetches() = s.calls.count { it == "GET driver/rides/current" }

    /**
     * The notice collector is launched before activation, and until waits for the rig's socket so
     * that no frame is pushed before the client has connected.
     */
    private fun connect() {
        scope.launch { trips.notices.collect { notices += it } }
        runBlocking { trips.activate() }
        s.graph.ws.start()
        until { s.socket != null }
    }

    @After
    fun tearDown() {
        trips.deactivate()
        s.graph.ws.stop()
        scope.cancel()
        s.close()
    }

    @Test
    fun seqGapResyncsOverRestAndNewConnectionRestartsCount() {
        connect()
        s.push(1, 7, "offer.new", offer(1))
        until { offerShown() == 1L }
        s.route("GET driver/rides/current", body = rideJson(5, "driver_assigned"))
        // The seq jumps from 1 to 3 on connection 7, so the cancel frame is not applied; the
        // manager resyncs over REST and shows ride 5 as driver_assigned from the routed body
        // instead of going idle.
        s.push(3, 7, "offer.cancelled", """{"offer":1}""")
        until { stage() == RideStatus.DRIVER_ASSIGNED }
        s.push(4, 7, "ride.status", status(5, "driver_arrived"))
        until { stage() == RideStatus.DRIVER_ARRIVED }
        // Seq 1 comes again, but under connection 8, so counting starts afresh and this frame
        // applies directly with no resync.
        s.push(1, 8, "ride.status", status(5, "in_progress"))
        until { stage() == RideStatus.IN_PROGRESS }
        // One fetch comes from activate() and one from the gap; the restart on connection 8 must
        // not add a third.
        assertEquals(2, currentFetches())

        s.route("GET driver/rides/current", 500)
        // Seq 3 after 1 is another gap, and this time REST fails: exactly one Failed notice is
        // expected, and the stage stays at the last known one instead of taking the frame's
        // driver_arrived.
        s.push(3, 8, "ride.status", status(5, "driver_arrived"))
        until { notices.singleOrNull() is TripNotice.Failed }
        assertEquals(RideStatus.IN_PROGRESS, stage())
        s.route("GET driver/rides/5", body = rideJson(5, "completed", "412.00"))
        // Seq 4 follows 3, so the completed frame applies, and the receipt is built from GET
        // driver/rides/5.
        s.push(4, 8, "ride.status", status(5, "completed"))
        until { trips.state.value is TripState.Receipt }
    }

    @Test
    fun rideInProgressAtActivationPostsItsTrackUntilTheDriverFinishes() {
        // These values reappear in the expected track JSON of the last test as lat 55.9, lon 58.2,
        // bearing 90.0, speed 7.0 and ts.
        val fix = LocationFix(55.9, 58.2, 90f, 7f, 4f, 1_700_000_000_000)
        // Routed before connect so that activation finds ride 5 already in progress and starts
        // posting its track.
        s.route("GET driver/rides/current", body = rideJson(5, "in_progress"))
        s.route("POST driver/rides/5/track", 204)
        s.route("POST driver/rides/5/complete", body = rideJson(5, "completed", "412.00"))
        connect()
        s.graph.trackPoster.add(fix)
        runBlocking { trips.finishTrip(5) }
        // The complete call is expected before the final track flush; substringBefore cuts off the
        // track's JSON body so only the method and path are compared.
        assertEquals(listOf("POST driver/rides/5/complete", "POST driver/rides/5/track"), s.calls.takeLast(2).map { it.substringBefore(" {") })
        s.graph.trackPoster.add(fix)
        // A fix added after finishing is not buffered, so tracking ended with the trip.
        assertEquals(0, s.graph.trackPoster.buffered())
    }

    @Test
    fun framesApplyOnlyToWhatIsShownAndCompletionFlushesTrackBeforeReceipt() {
        connect()
        s.push(1, 1, "offer.new", offer(1))
        until { offerShown() == 1L }
        // This frame cancels an offer that is not shown, and the next two are a second offer and a
        // status for a ride the driver does not have; none of them may change the state or add a
        // notice.
        s.push(2, 1, "offer.cancelled", """{"offer":2}""")
        s.push(3, 1, "offer.new", offer(2))
        s.push(4, 1, "ride.status", status(5, "in_progress"))
        // Only cancelling the shown offer ends it, leaving Idle with exactly one OfferTaken
        // notice.
        s.push(5, 1, "offer.cancelled", """{"offer":1}""")
        until { trips.state.value == TripState.Idle && notices.isNotEmpty() }
        assertEquals(listOf(TripNotice.OfferTaken), notices)

        s.push(6, 1, "offer.new", offer(3))
        until { offerShown() == 3L }
        s.route("POST driver/offers/3/accept", body = rideJson(5, "driver_assigned"))
        runBlocking { trips.accept((trips.state.value as TripState.Incoming).offer) }
        // The status of another ride (6) is ignored; only the frame for ride 5 moves the stage.
        s.push(7, 1, "ride.status", status(6, "searching"))
        s.push(8, 1, "ride.status", status(5, "in_progress"))
        until { stage() == RideStatus.IN_PROGRESS }

        s.graph.trackPoster.add(LocationFix(55.9, 58.2, 90f, 7f, 4f, 1_700_000_000_000))
        s.route("POST driver/rides/5/track", 204)
        s.route("GET driver/rides/5", body = rideJson(5, "completed", "412.00"))
        // The completed frame carries no price, so the final price 412.00 comes from GET
        // driver/rides/5, and the buffered point must be posted before that fetch.
        s.push(9, 1, "ride.status", status(5, "completed"))
        until { trips.state.value is TripState.Receipt }
        assertEquals("412.00", (trips.state.value as TripState.Receipt).ride.finalPrice.toString())
        assertEquals(
            listOf(
                "POST driver/rides/5/track {\"points\":[{\"lat\":55.9,\"lon\":58.2,\"speed_mps\":7.0,\"bearing\":90.0,\"ts\":1700000000000}]}",
                "GET driver/rides/5",
            ),
            s.calls.takeLast(2),
        )
    }
}
