/*
 * A document the driver uploaded and the operator's verdict on it.
 */
package ru.syrelio.core.model

data class DriverDocument(
    val type: DocumentType,
    val status: DocumentStatus,
    /** Upload time, epoch milliseconds. */
    val createdAt: Long,
    /** The operator's reason for a rejection; "" when none. */
    val rejectReason: String,
)

enum class DocumentType { DRIVER_LICENSE, VEHICLE_REGISTRATION, TAXI_PERMIT }

enum class DocumentStatus { PENDING, APPROVED, REJECTED }
