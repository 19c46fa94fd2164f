/*
 * Models the trip screen as one of four exclusive states: idle, an incoming offer with a
 * countdown, an active ride, or a receipt for the finished ride.
 */
package ru.syrelio.driver.trip

import ru.syrelio.core.model.Ride
import ru.syrelio.core.model.RideStatus

sealed interface TripState {
    /** No ride or offer at hand. */
    data object Idle : TripState

    /** An incoming offer, with [remainingSeconds] left to take it. */
    data class Incoming(val offer: OfferCard, val remainingSeconds: Long) : TripState

    /** The driver has the ride; [stage] follows the ride's status. */
    data class Active(
        val ride: Ride,
        val confirmFinish: Boolean = false,
    ) : TripState {
        /**
         * Computed on each read, so the stage always matches the held ride's status.
         */
        val stage: RideStatus get() = ride.status
    }

    /** The finished ride. */
    data class Receipt(val ride: Ride) : TripState
}
