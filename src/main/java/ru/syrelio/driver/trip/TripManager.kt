/*
 * Contract for the driver's trip flow. Suspend methods carry out offer, arrival, trip and finish
 * actions, state exposes the current TripState, and notices delivers one-shot TripNotice events.
 */
package ru.syrelio.driver.trip

import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * Поездной state-machine водителя.
 */
interface TripManager {

    suspend fun accept(offer: OfferCard)

    suspend fun activate()

    fun deactivate()

    suspend fun decline(offer: OfferCard)

    suspend fun markArrived(rideId: Long)

    suspend fun startTrip(rideId: Long)

    suspend fun finishTrip(rideId: Long)

    fun closeReceipt()

    val state: StateFlow<TripState>

    /** One-shot notices. */
    val notices: SharedFlow<TripNotice>
}
