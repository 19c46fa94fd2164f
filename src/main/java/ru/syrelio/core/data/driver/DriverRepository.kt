/*
 * Declares the driver's own data: the shift, the uploaded documents and the vehicle. Every call
 * suspends and throws AppError on failure.
 */
package ru.syrelio.core.data.driver

import ru.syrelio.core.model.AppError
import ru.syrelio.core.model.DocumentType
import ru.syrelio.core.model.DriverDocument
import ru.syrelio.core.model.Vehicle
import ru.syrelio.core.network.dto.ShiftDto

interface DriverRepository {

    /** The open shift, or null when the driver has none. */
    @Throws(AppError::class)
    suspend fun openShift(): ShiftDto?

    @Throws(AppError::class)
    suspend fun startShift()

    @Throws(AppError::class)
    suspend fun endShift()

    @Throws(AppError::class)
    suspend fun documents(): List<DriverDocument>

    /** Uploads the file behind the content [uri] as a document of [type]. */
    @Throws(AppError::class)
    suspend fun uploadDocument(type: DocumentType, uri: String)

    /** The driver's vehicle, or null when none is saved. */
    @Throws(AppError::class)
    suspend fun vehicle(): Vehicle?

    @Throws(AppError::class)
    suspend fun saveVehicle(vehicle: Vehicle)
}
