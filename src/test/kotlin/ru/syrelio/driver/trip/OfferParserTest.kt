/* Rules of decoding WebSocket events into offers, cancellations and ride statuses. */
package ru.syrelio.driver.trip

import java.time.Instant
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import ru.syrelio.core.model.RideStatus
import ru.syrelio.core.network.ws.WsEvent

class OfferParserTest {
    /**
     * One well-formed offer payload is shared by every event type. The values are raw JSON
     * literals, which event() joins into an object.
     */
    private val fields = mapOf(
        "offer" to "1", "ride" to "2", "fare" to "\"350 ₽\"", "distance_m" to "1200",
        "expires_at" to "\"2026-12-18T10:00:30Z\"", "status" to "\"in_progress\"",
    )

    /**
     * Builds a WsEvent of the given type from the fields, with seq and connection id both 1.
     */
    private fun event(type: String, data: Map<String, String> = fields) = WsEvent(
        type, Json.parseToJsonElement(data.entries.joinToString(",", "{", "}") { "\"${it.key}\":${it.value}" }).jsonObject, 1, 1,
    )

    private fun ms(iso: String) = Instant.parse(iso).toEpochMilli()

    @Test
    fun offerNeedsEveryFieldWellFormed() {
        assertEquals(OfferCard(1, 2, "350 ₽", 1200, ms("2026-12-18T10:00:30Z")), event("offer.new").toOfferCard())
        // Removing any one of the five offer fields makes toOfferCard return null.
        for (key in listOf("offer", "ride", "fare", "distance_m", "expires_at")) {
            assertNull(key, event("offer.new", fields - key).toOfferCard())
        }
        // Each value has the wrong JSON shape or cannot be read as a time: text for the offer id,
        // a fraction for the ride, a null fare, an object for the distance, and a non-timestamp
        // for expires_at.
        val malformed = mapOf("offer" to "\"x\"", "ride" to "2.5", "fare" to "null", "distance_m" to "{}", "expires_at" to "\"soon\"")
        for ((key, value) in malformed) assertNull(key, event("offer.new", fields + (key to value)).toOfferCard())
    }

    @Test
    fun timestampsWithOffsetOrAsInstantElseNull() {
        // A +03:00 timestamp gives the same instant as its UTC form. A :60 second is read as :59
        // of the same minute. Plain text, an empty string and a bare date give null.
        assertEquals(ms("2026-12-18T10:00:30Z"), parseTimestamp("2026-12-18T13:00:30+03:00"))
        assertEquals(ms("2016-12-31T23:59:59Z"), parseTimestamp("2016-12-31T23:59:60Z"))
        for (raw in listOf("soon", "", "2026-12-18")) assertNull(raw, parseTimestamp(raw))
    }

    @Test
    fun remainingSecondsRoundUpAndStopAtZero() {
        val now = 1_000_000L
        // Worked through, with diffs in ms: 1001 gives 2 s and 1000 gives 1 s, so partial seconds
        // round up; 1 gives 1 s; 0 and negative diffs give 0.
        val expected = mapOf(1001L to 2L, 1000L to 1L, 1L to 1L, 0L to 0L, -1L to 0L, -5000L to 0L)
        for ((diff, seconds) in expected) assertEquals("$diff", seconds, remainingSeconds(now + diff, now))
    }

    @Test
    fun eachDecoderReadsOnlyItsEventType() {
        // The same payload is sent under each type, and each decoder answers only for its own
        // type. ride.other matches none of them.
        for (type in listOf("offer.new", "offer.cancelled", "ride.status", "ride.other")) {
            val e = event(type)
            assertEquals(type, type == "offer.new", e.toOfferCard() != null)
            assertEquals(type, if (type == "offer.cancelled") 1L else null, e.toCancelledOfferId())
            assertEquals(type, if (type == "ride.status") RideStatus.IN_PROGRESS else null, e.toRideStatus())
            assertEquals(type, if (type == "ride.status") 2L else null, e.toRideId())
        }
    }
}
