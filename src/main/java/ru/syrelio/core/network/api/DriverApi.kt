/*
 * The driver's shift, documents and vehicle. A 404 from currentShift or vehicle means there is
 * none. Calls whose answer the app does not read return Unit, which ignores the body.
 */
package ru.syrelio.core.network.api

import okhttp3.MultipartBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import ru.syrelio.core.network.dto.DocumentDto
import ru.syrelio.core.network.dto.ShiftDto
import ru.syrelio.core.network.dto.VehicleDto

interface DriverApi {
    @GET("driver/shifts/current")
    suspend fun currentShift(): ShiftDto

    @POST("driver/shifts/start")
    suspend fun startShift()

    @POST("driver/shifts/end")
    suspend fun endShift()

    @GET("driver/documents")
    suspend fun documents(): List<DocumentDto>

    /** Multipart form: [type] is the part `type`, [file] the part `file` with name and type. */
    @Multipart
    @POST("driver/documents")
    suspend fun uploadDocument(@Part type: MultipartBody.Part, @Part file: MultipartBody.Part)

    @GET("driver/vehicle")
    suspend fun vehicle(): VehicleDto

    @PUT("driver/vehicle")
    suspend fun saveVehicle(@Body body: VehicleDto)
}
