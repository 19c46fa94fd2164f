/*
 * A ride as the driver sees it: its status, where to pick the rider up, the price and how the
 * rider pays. Wire names of the enums are their lowercase names ("driver_assigned", "cash").
 */
package ru.syrelio.core.model

import java.math.BigDecimal

data class Ride(
    val id: Long,
    val status: RideStatus,
    val pickup: GeoPoint,
    val estimatedPrice: BigDecimal,
    /** Set once the ride is completed. */
    val finalPrice: BigDecimal?,
    val paymentMethod: PaymentMethod,
)

enum class RideStatus {
    SEARCHING,
    DRIVER_ASSIGNED,
    DRIVER_ARRIVED,
    IN_PROGRESS,
    COMPLETED,
    CANCELLED_BY_RIDER,
    CANCELLED_BY_DRIVER,
    CANCELLED_BY_ADMIN,
    NO_DRIVERS,
    ;

    companion object {
        /** `"in_progress"` → [IN_PROGRESS]; null for a status this app does not know. */
        fun fromWire(raw: String): RideStatus? = entries.firstOrNull { it.name.lowercase() == raw }
    }
}

enum class PaymentMethod { CASH, CARD }
