/*
 * Declares the suspend operations for a driver's rides: the current ride, paged history, arrived,
 * start and complete transitions, fetching one ride, uploading track points and answering offers.
 */
package ru.syrelio.core.data.ride

import ru.syrelio.core.model.AppError
import ru.syrelio.core.model.Ride
import ru.syrelio.core.network.dto.TrackPointBody

interface DriverRideRepository {

    suspend fun currentRide(): Ride?

    @Throws(AppError::class)
    suspend fun rideHistory(limit: Int, offset: Int = 0): List<Ride>

    suspend fun arrived(rideId: Long): Ride

    suspend fun start(rideId: Long): Ride

    suspend fun complete(rideId: Long): Ride

    suspend fun ride(rideId: Long): Ride

    @Throws(AppError::class)
    suspend fun postTrack(rideId: Long, points: List<TrackPointBody>)

    suspend fun acceptOffer(offerId: Long): Ride

    suspend fun declineOffer(offerId: Long)
}
