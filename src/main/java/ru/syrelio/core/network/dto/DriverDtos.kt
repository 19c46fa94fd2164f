/*
 * The driver's shift, documents and vehicle as the driver/ endpoints send them. Enum values are
 * lowercase wire names; times are ISO-8601.
 */
package ru.syrelio.core.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ShiftDto(
    val id: Long,
    @SerialName("started_at") val startedAt: String? = null,
)

@Serializable
data class DocumentDto(
    val id: Long,
    /** e.g. `driver_license`. */
    val type: String,
    /** `pending`, `approved` or `rejected`. */
    val status: String,
    @SerialName("created_at") val createdAt: String,
    @SerialName("reject_reason") val rejectReason: String? = null,
)

/** GET and PUT driver/vehicle. */
@Serializable
data class VehicleDto(
    val make: String,
    val model: String,
    val color: String,
    val plate: String,
    val year: Int,
    /** `economy` or `comfort`. */
    @SerialName("car_class") val carClass: String,
)
