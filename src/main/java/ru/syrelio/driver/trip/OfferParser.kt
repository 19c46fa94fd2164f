/*
 * Turns incoming WebSocket events into trip values. Each extension checks the event type first and
 * returns null for any other type. It then reads fields from the JSON data payload and returns
 * null if a field is missing or is not a primitive of the right kind. Offer expiry becomes epoch
 * milliseconds through parseTimestamp, and remainingSeconds turns that into a countdown.
 */
package ru.syrelio.driver.trip

import java.time.Instant
import java.time.OffsetDateTime
import java.time.format.DateTimeParseException

import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.longOrNull

import ru.syrelio.core.model.RideStatus
import ru.syrelio.core.network.ws.WsEvent

/** Reads a numeric field from the [WsEvent.data] payload. */
private fun WsEvent.longField(field: String): Long? =
    (data[field] as? JsonPrimitive)?.longOrNull

/**
 * All fields are required, so one missing or malformed field drops the whole offer instead of
 * producing a partial card.
 */
fun WsEvent.toOfferCard(): OfferCard? {
    if (type != "offer.new") return null
    val offerId = longField("offer") ?: return null
    val rideId = longField("ride") ?: return null
    val fare = (data["fare"] as? JsonPrimitive)?.contentOrNull ?: return null
    val distanceM = longField("distance_m") ?: return null
    val expiresRaw = (data["expires_at"] as? JsonPrimitive)?.content ?: return null
    val expiresAtMs = parseTimestamp(expiresRaw) ?: return null
    return OfferCard(
        offerId = offerId,
        rideId = rideId,
        fare = fare,
        distanceM = distanceM.toInt(),
        expiresAtMs = expiresAtMs,
    )
}

fun WsEvent.toCancelledOfferId(): Long? {
    if (type != "offer.cancelled") return null
    return longField("offer")
}

/** `ride.status` payload → its [RideStatus]. */
fun WsEvent.toRideStatus(): RideStatus? {
    if (type != "ride.status") return null
    val raw = (data["status"] as? JsonPrimitive)?.content ?: return null
    return RideStatus.fromWire(raw)
}

/** `ride.status` payload → the affected ride id. */
fun WsEvent.toRideId(): Long? {
    if (type != "ride.status") return null
    return longField("ride")
}

/** Parses an ISO-8601 timestamp with offset, falling back to an instant; null if neither fits. */
fun parseTimestamp(raw: String?): Long? =
    try {
        // The offset form is tried first, and only a DateTimeParseException falls through to the
        // Instant form.
        OffsetDateTime.parse(raw).toInstant().toEpochMilli()
    } catch (e: DateTimeParseException) {
        try {
            Instant.parse(raw).toEpochMilli()
        } catch (e: DateTimeParseException) {
            null
        }
    }

/**
 * Rounds up to whole seconds and clamps expired offers to zero. For example, 1001 ms gives
 * (1001+999)/1000 = 2, 1000 ms gives 1, and -5000 ms gives -4, which is clamped to 0.
 */
fun remainingSeconds(expiresAtMs: Long, nowMs: Long): Long {
    val diff = expiresAtMs - nowMs
    return ((diff + MS_PER_SECOND - 1) / MS_PER_SECOND).coerceAtLeast(0)
}

private const val MS_PER_SECOND = 1000L
