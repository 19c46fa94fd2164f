/*
 * RideDto → Ride. A ride whose status or payment method this app does not know, that lacks a
 * pickup, or whose prices are not decimals maps to null.
 */
package ru.syrelio.core.data.mapper

import ru.syrelio.core.model.GeoPoint
import ru.syrelio.core.model.PaymentMethod
import ru.syrelio.core.model.Ride
import ru.syrelio.core.model.RideStatus
import ru.syrelio.core.network.dto.RideDto

fun RideDto.toModel(): Ride? {
    val rideStatus = RideStatus.fromWire(status) ?: return null
    val point = pickup ?: return null
    val estimated = estimatedPrice?.toBigDecimalOrNull() ?: return null
    // An absent final price is fine; one that is present but unparsable is not.
    val charged = finalPrice?.let { it.toBigDecimalOrNull() ?: return null }
    val payment = fromWire<PaymentMethod>(paymentMethod) ?: return null
    return Ride(
        id = id,
        status = rideStatus,
        pickup = GeoPoint(point.lat, point.lon),
        estimatedPrice = estimated,
        finalPrice = charged,
        paymentMethod = payment,
    )
}
