/*
 * Keeps one driver's trip state in a StateFlow by merging pushed WebSocket events with the results
 * of REST calls. activate() starts collecting ws.events and loads the current ride from the
 * repository. Each event goes through onEvent, which checks the sequence number against the last
 * one seen for that connection. An in-order event is passed to apply(), which tries the offer,
 * cancellation and ride-status decoders in turn; a gap triggers a REST resync instead. Driver
 * actions call the repository and then render the returned ride, and trackPoster is started or
 * stopped to follow the IN_PROGRESS status.
 */
package ru.syrelio.driver.trip

import javax.inject.Inject
import javax.inject.Singleton

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

import ru.syrelio.core.data.ride.DriverRideRepository
import ru.syrelio.core.model.AppError
import ru.syrelio.core.model.Ride
import ru.syrelio.core.model.RideStatus
import ru.syrelio.core.network.ws.WsClient
import ru.syrelio.core.network.ws.WsEvent
import ru.syrelio.driver.R

/**
 * Drives the ride-hail trip lifecycle.
 *
 * Reconciles the live [WsEvent] stream with REST calls from the driver's
 * actions, mapping backend [RideStatus] into [TripState] phases.
 *
 * Each event carries a `seq` per `connection_id`; a seq gap triggers a REST
 * resync via [DriverRideRepository.currentRide], and a new `connection_id`
 * resets the seq counter.
 */
@Singleton
class TripManagerImpl @Inject constructor(
    private val repository: DriverRideRepository,
    private val ws: WsClient,
    private val trackPoster: TrackPoster,
) : TripManager {

    /**
     * SupervisorJob means that if the collector or ticker coroutine fails, the other children of
     * this scope are not cancelled.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    private val _state = MutableStateFlow<TripState>(TripState.Idle)
    override val state: StateFlow<TripState> = _state.asStateFlow()

    /**
     * There is no replay or buffer, so a notice emitted while nothing is collecting is dropped.
     */
    private val _notices = MutableSharedFlow<TripNotice>()
    override val notices: SharedFlow<TripNotice> = _notices.asSharedFlow()

    /**
     * activate() checks whether this job is still active to avoid subscribing twice.
     */
    private var collector: Job? = null
    /**
     * Only one countdown runs at a time, because showOffer cancels the previous one before it
     * starts a new one.
     */
    private var ticker: Job? = null

    // Seq tracking for WS gap recovery (per connection_id).
    private var lastSeq: Int = 0
    private var lastConnectionId: Int = 0

    override suspend fun activate() {
        // A repeated call while already subscribed returns early, without resetting the counters
        // or loading the ride again.
        if (collector?.isActive == true) return
        lastSeq = 0
        lastConnectionId = 0
        // Subscription to the WS events, kept until deactivate(). A failed REST call of an event
        // (resync or receipt) is reported, and the subscription goes on.
        collector = scope.launch {
            ws.events.collect {
                try {
                    onEvent(it)
                } catch (e: AppError) {
                    _notices.emit(TripNotice.Failed(R.string.error_unknown))
                }
            }
        }
        // Hydrate the current ride from REST; track posting resumes for a ride IN_PROGRESS.
        resync()
    }

    override fun deactivate() {
        collector?.cancel()
        collector = null
        ticker?.cancel()
        ticker = null
        trackPoster.stop()
        // The seq counters are left alone here; activate() resets them.
        _state.value = TripState.Idle
    }

    /**
     * Example: with lastSeq 4, seq 5 is applied, while seq 7 causes a resync. After seq 7, seq 8
     * counts as contiguous again. On a new connection id the counter drops to 0, so that
     * connection's seq 1 is applied.
     */
    private suspend fun onEvent(event: WsEvent) {
        // New connection id: reset the seq counter.
        if (event.connectionId != lastConnectionId) {
            lastConnectionId = event.connectionId
            lastSeq = 0
        }
        // A seq gap means frames were lost: refetch server truth over REST
        // instead of applying the event.
        val gap = event.seq != lastSeq + 1
        // This is stored even when there is a gap, so the next frame is measured against the frame
        // that caused the resync and does not trigger another one.
        lastSeq = event.seq
        if (gap) {
            resync()
            return
        }
        apply(event)
    }

    private suspend fun apply(event: WsEvent) {
        // Try decoders in order; the first match wins.
        if (applyOffer(event)) return
        if (applyCancellation(event)) return
        applyRideStatus(event)
    }

    private suspend fun applyOffer(event: WsEvent): Boolean {
        // The method returns true even when the offer is ignored, so an offer event never reaches
        // the other decoders.
        val card = event.toOfferCard() ?: return false
        // Only surface a fresh offer when idle.
        if (_state.value is TripState.Idle) showOffer(card)
        return true
    }

    private suspend fun applyCancellation(event: WsEvent): Boolean {
        val offerId = event.toCancelledOfferId() ?: return false
        val current = _state.value
        // A cancellation for any offer other than the one on screen is consumed silently.
        if (current is TripState.Incoming && current.offer.offerId == offerId) {
            _state.value = TripState.Idle
            _notices.emit(TripNotice.OfferTaken)
        }
        return true
    }

    private suspend fun applyRideStatus(event: WsEvent) {
        val status = event.toRideStatus() ?: return
        val rideId = event.toRideId() ?: return
        // Status events take effect only while an Active trip is shown, and only for that same
        // ride id.
        val active = _state.value as? TripState.Active ?: return
        if (active.ride.id != rideId) return

        when (status) {
            RideStatus.SEARCHING -> {
                trackPoster.stop()
                _state.value = TripState.Idle
            }
            RideStatus.COMPLETED -> {
                // Flush the remaining track before fetching the receipt.
                trackPoster.flush()
                trackPoster.stop()
                // The receipt replaces the Active state only after flush() returns.
                fetchReceipt(rideId)
            }
            RideStatus.IN_PROGRESS -> {
                _state.value = active.copy(active.ride.copy(status = status), false)
                trackPoster.start(rideId)
            }
            else -> _state.value = active.copy(active.ride.copy(status = status), false)
        }
    }

    private fun showOffer(card: OfferCard) {
        // The countdown is based on wall-clock time, not on how many ticks have run, so a late
        // tick still shows the correct time left.
        _state.value = TripState.Incoming(card, remainingSeconds(card.expiresAtMs, System.currentTimeMillis()))
        ticker?.cancel()
        ticker = scope.launch {
            while (isActive) {
                delay(TICK_MS)
                // The loop stops once the offer leaves the screen through accept, decline or
                // cancellation. When time runs out it sets Idle, and the next tick breaks out
                // here.
                val current = _state.value as? TripState.Incoming ?: break
                val remaining = remainingSeconds(current.offer.expiresAtMs, System.currentTimeMillis())
                // compareAndSet leaves a state that accept, decline or cancellation set meanwhile.
                _state.compareAndSet(
                    current,
                    if (remaining > 0) current.copy(remainingSeconds = remaining) else TripState.Idle,
                )
            }
        }
    }

    override suspend fun accept(offer: OfferCard) {
        // Optimistic-free: wait for the REST truth, then render the active trip.
        val ride = repository.acceptOffer(offer.offerId)
        ticker?.cancel()
        _state.value = ride.toTripState()
    }

    override suspend fun decline(offer: OfferCard) {
        // Close the offer before the call, even if the call fails.
        if (_state.value is TripState.Incoming) _state.value = TripState.Idle
        repository.declineOffer(offer.offerId)
    }

    override suspend fun markArrived(rideId: Long) {
        // updateActive throws before calling the server when no trip is Active.
        updateActive { repository.arrived(rideId) }
    }

    override suspend fun startTrip(rideId: Long) {
        updateActive { repository.start(rideId) }
    }

    override suspend fun finishTrip(rideId: Long) {
        // The Active state that updateActive sets is replaced by the Receipt at once. The track is
        // flushed and posting stopped here, as a later COMPLETED event finds no Active trip.
        val ride = updateActive { repository.complete(rideId) }
        trackPoster.flush()
        trackPoster.stop()
        ticker?.cancel()
        _state.value = TripState.Receipt(ride)
    }

    /** Runs [call] for the active trip and renders the returned ride as active. */
    private suspend fun updateActive(call: suspend () -> Ride): Ride {
        if (_state.value !is TripState.Active) {
            throw AppError.Unexpected(IllegalStateException("No active trip"))
        }
        // If the call throws, the state is left unchanged.
        val updated = call()
        _state.value = TripState.Active(updated)
        return updated
    }

    private suspend fun resync() {
        // Whatever the server returns replaces the local state. Track posting then runs only if
        // the refreshed ride is IN_PROGRESS.
        val ride = repository.currentRide()
        _state.value = ride?.toTripState() ?: TripState.Idle
        val active = _state.value as? TripState.Active
        if (active?.ride?.status == RideStatus.IN_PROGRESS) {
            trackPoster.start(active.ride.id)
        } else {
            trackPoster.stop()
        }
    }

    /** Fetches the finished ride over REST and shows it as the receipt. */
    private suspend fun fetchReceipt(rideId: Long) {
        _state.value = TripState.Receipt(repository.ride(rideId))
    }

    override fun closeReceipt() {
        // This sets Idle whatever the current state is, not only after a receipt.
        _state.value = TripState.Idle
    }

    /**
     * activate, accept and resync all use this mapping. Cancelled, searching and no-driver rides
     * become Idle, a completed ride becomes a Receipt, and every other status becomes an Active
     * trip.
     */
    private fun Ride.toTripState(): TripState = when (status) {
        RideStatus.SEARCHING, RideStatus.CANCELLED_BY_RIDER,
        RideStatus.CANCELLED_BY_DRIVER, RideStatus.CANCELLED_BY_ADMIN,
        RideStatus.NO_DRIVERS -> TripState.Idle
        RideStatus.COMPLETED -> TripState.Receipt(this)
        else -> TripState.Active(this)
    }
}

private const val TICK_MS = 1_000L
