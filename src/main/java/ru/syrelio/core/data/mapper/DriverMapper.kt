/*
 * Documents and the vehicle between their DTOs and the model. A document of an unknown type or
 * status or with an unreadable time, and a vehicle of an unknown class, map to null.
 */
package ru.syrelio.core.data.mapper

import java.time.OffsetDateTime
import java.time.format.DateTimeParseException
import ru.syrelio.core.model.CarClass
import ru.syrelio.core.model.DocumentStatus
import ru.syrelio.core.model.DocumentType
import ru.syrelio.core.model.DriverDocument
import ru.syrelio.core.model.Vehicle
import ru.syrelio.core.network.dto.DocumentDto
import ru.syrelio.core.network.dto.VehicleDto

fun DocumentDto.toModel(): DriverDocument? {
    val docType = fromWire<DocumentType>(type) ?: return null
    val docStatus = fromWire<DocumentStatus>(status) ?: return null
    val createdAtMs = try {
        OffsetDateTime.parse(createdAt).toInstant().toEpochMilli()
    } catch (e: DateTimeParseException) {
        return null
    }
    return DriverDocument(docType, docStatus, createdAtMs, rejectReason.orEmpty())
}

fun VehicleDto.toModel(): Vehicle? {
    val vehicleClass = fromWire<CarClass>(carClass) ?: return null
    return Vehicle(make, model, color, plate, year, vehicleClass)
}

fun Vehicle.toDto(): VehicleDto = VehicleDto(make, model, color, plate, year, carClass.wire)
