/*
 * The driver's rides: the current one, answering offers, the arrived/start/complete transitions,
 * one ride, track upload and the history page (newest first).
 */
package ru.syrelio.core.network.api

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import ru.syrelio.core.network.dto.RideDto
import ru.syrelio.core.network.dto.TrackPointsBody

interface RideApi {
    /** 404 when the driver has no current ride. */
    @GET("driver/rides/current")
    suspend fun currentRide(): RideDto

    @POST("driver/offers/{offerId}/accept")
    suspend fun acceptOffer(@Path("offerId") offerId: Long): RideDto

    @POST("driver/offers/{offerId}/decline")
    suspend fun declineOffer(@Path("offerId") offerId: Long)

    @POST("driver/rides/{rideId}/arrived")
    suspend fun arrived(@Path("rideId") rideId: Long): RideDto

    @GET("driver/rides/{rideId}")
    suspend fun ride(@Path("rideId") rideId: Long): RideDto

    @POST("driver/rides/{rideId}/start")
    suspend fun startRide(@Path("rideId") rideId: Long): RideDto

    @POST("driver/rides/{rideId}/complete")
    suspend fun completeRide(@Path("rideId") rideId: Long): RideDto

    @POST("driver/rides/{rideId}/track")
    suspend fun postTrack(@Path("rideId") rideId: Long, @Body body: TrackPointsBody)

    @GET("driver/rides")
    suspend fun rideHistory(@Query("limit") limit: Int, @Query("offset") offset: Int): List<RideDto>
}
