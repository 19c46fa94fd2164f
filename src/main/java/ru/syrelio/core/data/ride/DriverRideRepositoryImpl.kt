/*
 * Wraps RideApi calls for the driver's current ride, offers, ride state changes, track upload and
 * history, and turns failures into AppError through call. Responses are mapped from RideDto to
 * Ride; methods that must return a ride throw AppError.Unexpected when mapping gives null.
 */
package ru.syrelio.core.data.ride

import java.util.concurrent.CancellationException

import javax.inject.Inject
import javax.inject.Singleton

import ru.syrelio.core.data.mapper.toModel
import ru.syrelio.core.model.AppError
import ru.syrelio.core.model.Ride
import ru.syrelio.core.network.api.RideApi
import ru.syrelio.core.network.dto.RideDto
import ru.syrelio.core.network.dto.TrackPointBody
import ru.syrelio.core.network.dto.TrackPointsBody
import ru.syrelio.core.network.toAppError

/** Текущая поездка/предложение. */
@Singleton
class DriverRideRepositoryImpl @Inject constructor(
    private val api: RideApi,
) : DriverRideRepository {

    override suspend fun currentRide(): Ride? = try {
        call { api.currentRide() }.toModel()
    } catch (e: AppError.Api) {
        // A 404 means the driver has no current ride and yields null; any other API error is
        // rethrown.
        if (e.httpStatus == HTTP_NOT_FOUND) null else throw e
    }

    override suspend fun acceptOffer(offerId: Long): Ride =
        requireModel { call { api.acceptOffer(offerId) } }

    override suspend fun declineOffer(offerId: Long) {
        call { api.declineOffer(offerId) }
    }

    override suspend fun arrived(rideId: Long): Ride =
        requireModel { call { api.arrived(rideId) } }

    override suspend fun ride(rideId: Long): Ride =
        requireModel { call { api.ride(rideId) } }

    override suspend fun start(rideId: Long): Ride =
        requireModel { call { api.startRide(rideId) } }

    override suspend fun complete(rideId: Long): Ride =
        requireModel { call { api.completeRide(rideId) } }

    override suspend fun postTrack(rideId: Long, points: List<TrackPointBody>) {
        call { api.postTrack(rideId, TrackPointsBody(points)) }
    }

    /**
     * Entries that toModel cannot map are dropped instead of failing the whole page.
     */
    override suspend fun rideHistory(limit: Int, offset: Int): List<Ride> =
        call { api.rideHistory(limit, offset) }.mapNotNull { it.toModel() }

    /**
     * A DTO that toModel maps to null becomes AppError.Unexpected, so callers always get a
     * non-null Ride.
     */
    private inline fun requireModel(block: () -> RideDto): Ride =
        block().toModel() ?: throw AppError.Unexpected(IllegalStateException("Unparsable ride"))

    // Отмену пробрасывает как есть, прочие ошибки переводит в AppError.
    private inline fun <T> call(block: () -> T): T {
        try {
            return block()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            throw e.toAppError()
        }
    }

    private companion object {
        const val HTTP_NOT_FOUND = 404
    }
}
