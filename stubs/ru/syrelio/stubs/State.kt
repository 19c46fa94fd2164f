/*
 * Stand-in for the taxi backend: the in-memory state (users, codes, tokens, documents, vehicles,
 * shifts, rides, offers, track points, last locations) and the rules of the wire protocol, each
 * checked by its own code. Every method runs with the State's monitor held (see StubBackend).
 */
package ru.syrelio.stubs

import java.math.BigDecimal
import java.math.RoundingMode
import java.security.SecureRandom
import java.time.Instant
import java.time.ZoneOffset
import java.time.temporal.ChronoUnit
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.add
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.doubleOrNull
import kotlinx.serialization.json.longOrNull
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonObject
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartReader
import okio.Buffer
import okio.Source
import okio.blackholeSink
import okio.buffer

/** A rule broken by the request: answered as `{"code","message","fields"}` with [status]. */
internal class ApiError(
    val status: Int,
    val code: String,
    message: String,
    val fields: Map<String, List<String>> = emptyMap(),
) : RuntimeException(message)

internal fun fail(status: Int, code: String, message: String, fields: Map<String, List<String>> = emptyMap()): Nothing =
    throw ApiError(status, code, message, fields)

/** The answer of one handler; a null [body] is sent empty (204). */
internal class Reply(val status: Int, val body: JsonElement?)

internal fun ok(body: JsonElement) = Reply(200, body)

internal val NO_CONTENT = Reply(204, null)

internal class User(val id: Long, val phone: String, val app: String) {
    var name: String? = null
    var status = "pending"
}

internal class Otp(val code: String, val sentAt: Instant) {
    var attempts = 0
    val burnt get() = attempts >= MAX_ATTEMPTS
}

internal class Vehicle(
    val make: String, val model: String, val color: String, val plate: String, val year: Int, val carClass: String,
)

internal class Document(
    val id: Long, val driverId: Long, val type: String, val createdAt: Instant, val contentType: String, val size: Long,
) {
    var status = "pending"
    var rejectReason: String? = null
}

internal class Shift(val id: Long, val driverId: Long, val startedAt: Instant) {
    var endedAt: Instant? = null
}

internal class Ride(val id: Long, val lat: Double, val lon: Double, val price: BigDecimal, val payment: String) {
    var status = "searching"
    var driverId: Long? = null
    var finalPrice: BigDecimal? = null
    val track = mutableListOf<JsonObject>()
}

/** [state]: open, accepted, declined, cancelled (by the operator or the rider) or taken (ride went elsewhere). */
internal class Offer(val id: Long, val rideId: Long, val driverId: Long, val distanceM: Long, val expiresAt: Instant) {
    var state = "open"
}

internal const val MAX_ATTEMPTS = 5
internal const val RESEND_IN_S = 60L
internal const val CODE_TTL_S = 300L
internal const val MAX_FILE_BYTES = 5L * 1024 * 1024
internal const val MAX_ARRIVAL_M = 500.0

private val PHONE = Regex("\\+\\d{11,15}")
private val PLATE = Regex("[\\p{L}\\p{Nd}]{6,9}")
private val DOC_TYPES = listOf("driver_license", "vehicle_registration", "taxi_permit")
private val FILE_TYPES = setOf("image/jpeg", "image/png", "application/pdf")
private val ACTIVE = setOf("driver_assigned", "driver_arrived", "in_progress")
private val FINAL = setOf("completed", "cancelled_by_rider", "cancelled_by_driver", "cancelled_by_admin", "no_drivers")

internal class State(private val now: () -> Instant = { Instant.now() }) {
    val ws = WsHub(this)
    private val random = SecureRandom()
    private val lastIds = HashMap<String, Long>()
    private val users = LinkedHashMap<Long, User>()
    private val otps = HashMap<String, Otp>()
    private val sms = mutableListOf<Triple<String, String, Instant>>()
    private val tokens = HashMap<String, Long>()
    private val vehicles = HashMap<Long, Vehicle>()
    private val documents = LinkedHashMap<Long, Document>()
    private val shifts = LinkedHashMap<Long, Shift>()
    private val rides = LinkedHashMap<Long, Ride>()
    private val offers = LinkedHashMap<Long, Offer>()
    private val locations = HashMap<Long, JsonObject>()

    /** Ids count from 1 for each kind of record. */
    private fun id(kind: String): Long = (lastIds[kind] ?: 0L).plus(1).also { lastIds[kind] = it }

    // ---- auth ----

    fun requestOtp(body: JsonObject): Reply {
        val phone = body.str("phone")?.trim()
        if (phone == null || !PHONE.matches(phone)) fail(400, "invalid_phone", "Phone must be + and 11-15 digits")
        val app = appOf(body)
        checkUser(phone, app)
        val previous = otps[phone]
        if (previous != null) {
            val left = RESEND_IN_S - ChronoUnit.SECONDS.between(previous.sentAt, now())
            if (left > 0) fail(429, "too_many_requests", "Next code in $left s")
        }
        val code = "%04d".format(random.nextInt(10_000))
        otps[phone] = Otp(code, now())
        sms += Triple(phone, code, now())
        println("[sms] $phone code $code")
        return ok(buildJsonObject { put("resend_in", RESEND_IN_S) })
    }

    fun verify(body: JsonObject): Reply {
        val phone = body.str("phone")?.trim().orEmpty()
        val code = body.str("code")?.trim().orEmpty()
        val app = appOf(body)
        checkUser(phone, app)
        val otp = otps[phone]
        if (otp == null || ChronoUnit.SECONDS.between(otp.sentAt, now()) >= CODE_TTL_S) {
            fail(400, "code_invalid", "No valid code for this phone")
        }
        if (otp.burnt) fail(429, "too_many_attempts", "Too many wrong codes; ask for a new one")
        if (otp.code != code) {
            otp.attempts++
            if (otp.burnt) fail(429, "too_many_attempts", "Too many wrong codes; ask for a new one")
            fail(400, "code_invalid", "Wrong code, ${MAX_ATTEMPTS - otp.attempts} attempts left")
        }
        otps.remove(phone)
        val user = users.values.firstOrNull { it.phone == phone } ?: User(id("user"), phone, app).also { users[it.id] = it }
        val token = ByteArray(24).also(random::nextBytes).joinToString("") { "%02x".format(it) }
        tokens[token] = user.id
        return ok(buildJsonObject { put("token", token) })
    }

    fun logout(token: String): Reply {
        tokens.remove(token)
        ws.closeToken(token)
        return NO_CONTENT
    }

    fun userFor(token: String?): Long? = token?.let { tokens[it] }

    fun lastCode(phone: String): String? = sms.lastOrNull { it.first == phone }?.second

    private fun appOf(body: JsonObject): String {
        return body.str("app")?.takeIf { it == "driver" || it == "rider" }
            ?: fail(422, "validation_error", "Unknown app", mapOf("app" to listOf("invalid")))
    }

    private fun checkUser(phone: String, app: String) {
        val user = users.values.firstOrNull { it.phone == phone } ?: return
        if (user.app != app) fail(403, "wrong_app", "This phone is registered for another app")
        if (user.status == "blocked") fail(403, "user_blocked", "User is blocked")
    }

    // ---- profile ----

    fun me(userId: Long): Reply = ok(meJson(users.getValue(userId)))

    fun saveName(userId: Long, body: JsonObject): Reply {
        val name = body.str("name")?.trim()
        if (name.isNullOrEmpty()) fail(422, "validation_error", "Name is blank", mapOf("name" to listOf("blank")))
        val user = users.getValue(userId)
        user.name = name
        return ok(meJson(user))
    }

    private fun meJson(user: User) = buildJsonObject {
        put("id", user.id)
        put("phone", user.phone)
        put("name", user.name)
        if (user.app != "driver") {
            put("driver", JsonNull)
            return@buildJsonObject
        }
        val missing = mutableListOf<String>()
        val review = mutableListOf<String>()
        if (user.name.isNullOrBlank()) missing += "name"
        if (vehicles[user.id] == null) missing += "vehicle"
        for (type in DOC_TYPES) {
            val docs = documents.values.filter { it.driverId == user.id && it.type == type }
            if (docs.none { it.status == "pending" || it.status == "approved" }) missing += "document:$type"
            if (docs.lastOrNull()?.status == "pending") review += "document:$type"
        }
        putJsonObject("driver") {
            put("status", user.status)
            putJsonObject("onboarding") {
                put("missing", JsonArray(missing.map(::JsonPrimitive)))
                put("under_review", JsonArray(review.map(::JsonPrimitive)))
            }
        }
    }

    private fun driver(userId: Long): User {
        val user = users.getValue(userId)
        if (user.app != "driver") fail(403, "wrong_app", "Not a driver account")
        return user
    }

    // ---- vehicle ----

    fun vehicle(userId: Long): Reply {
        driver(userId)
        return ok(vehicles[userId]?.json() ?: fail(404, "not_found", "No vehicle"))
    }

    fun saveVehicle(userId: Long, body: JsonObject): Reply {
        driver(userId)
        val errors = LinkedHashMap<String, List<String>>()
        fun text(field: String) = body.str(field)?.trim().orEmpty().also {
            if (it.isEmpty()) {
                errors[field] = listOf("blank")
            }
        }
        val make = text("make")
        val model = text("model")
        val color = text("color")
        val plate = text("plate")
        if (plate.isNotEmpty()) {
            if (!PLATE.matches(plate)) {
                errors["plate"] = listOf("invalid_plate")
            } else if (vehicles.any { (owner, v) -> owner != userId && v.plate.equals(plate, ignoreCase = true) }) {
                errors["plate"] = listOf("unique")
            }
        }
        val yearRaw = body["year"] as? JsonPrimitive
        val year = yearRaw?.takeIf { !it.isString }?.longOrNull
        val maxYear = now().atZone(ZoneOffset.UTC).year + 1
        when {
            yearRaw == null || yearRaw is JsonNull -> errors["year"] = listOf("blank")
            year == null || year < 1990 || year > maxYear -> errors["year"] = listOf("invalid_year")
        }
        val carClass = body.str("car_class")
        when {
            carClass.isNullOrBlank() -> errors["car_class"] = listOf("blank")
            carClass != "economy" && carClass != "comfort" -> errors["car_class"] = listOf("invalid")
        }
        if (errors.isNotEmpty()) fail(422, "validation_error", "Vehicle is invalid", errors)
        val vehicle = Vehicle(make, model, color, plate, year!!.toInt(), carClass!!)
        vehicles[userId] = vehicle
        return ok(vehicle.json())
    }

    private fun Vehicle.json() = buildJsonObject {
        put("make", make)
        put("model", model)
        put("color", color)
        put("plate", plate)
        put("year", year)
        put("car_class", carClass)
    }

    // ---- documents ----

    fun documents(userId: Long): Reply {
        driver(userId)
        return ok(JsonArray(documents.values.filter { it.driverId == userId }.map { it.json(false) }))
    }

    fun uploadDocument(userId: Long, contentType: String?, body: Buffer): Reply {
        driver(userId)
        val media = contentType?.toMediaTypeOrNull()
        val boundary = media?.takeIf { it.type == "multipart" }?.parameter("boundary")
            ?: fail(400, "bad_request", "Expected multipart/form-data")
        var type: String? = null
        var fileType: String? = null
        var size = -1L
        try {
            // Streamed, so each part read scans only loaded bytes for the boundary, not the whole body.
            MultipartReader((body as Source).buffer(), boundary).use { reader ->
                while (true) {
                    val part = reader.nextPart() ?: break
                    val disposition = part.headers["Content-Disposition"].orEmpty()
                    when (Regex("(?:^|;)\\s*name=(?:\"([^\"]*)\"|([^;\\s]*))").find(disposition)?.groupValues?.let { it[1] + it[2] }) {
                        "type" -> type = part.body.readUtf8().trim()
                        "file" -> {
                            fileType = part.headers["Content-Type"]?.substringBefore(';')?.trim()?.lowercase().orEmpty()
                            size = part.body.readAll(blackholeSink())
                        }
                    }
                }
            }
        } catch (e: java.io.IOException) {
            fail(400, "bad_request", "Malformed multipart body: ${e.message}")
        }
        val docType = type
        val mime = fileType
        val errors = LinkedHashMap<String, List<String>>()
        if (docType == null || docType !in DOC_TYPES) errors["type"] = listOf("invalid")
        when {
            mime == null -> errors["file"] = listOf("required")
            mime !in FILE_TYPES || size == 0L -> errors["file"] = listOf("unsupported_file")
            size > MAX_FILE_BYTES -> errors["file"] = listOf("file_too_large")
        }
        if (errors.isNotEmpty()) fail(422, "validation_error", "Document is invalid", errors)
        val doc = Document(id("document"), userId, docType!!, now(), mime!!, size)
        documents[doc.id] = doc
        return Reply(201, doc.json(false))
    }

    private fun Document.json(operator: Boolean) = buildJsonObject {
        put("id", id)
        if (operator) put("driver_id", driverId)
        put("type", type)
        put("status", status)
        put("created_at", iso(createdAt))
        put("reject_reason", rejectReason)
        if (operator) {
            put("content_type", contentType)
            put("size", size)
        }
    }

    // ---- shifts ----

    private fun openShift(userId: Long) = shifts.values.firstOrNull { it.driverId == userId && it.endedAt == null }

    fun currentShift(userId: Long): Reply {
        driver(userId)
        return ok(openShift(userId)?.json() ?: fail(404, "not_found", "No open shift"))
    }

    fun startShift(userId: Long): Reply {
        val user = driver(userId)
        if (openShift(userId) != null) fail(409, "shift_already_started", "Shift is already open")
        if (user.status != "approved") fail(403, "driver_not_approved", "Driver is not approved")
        if (vehicles[userId] == null) fail(409, "vehicle_required", "Add a vehicle first")
        val shift = Shift(id("shift"), userId, now())
        shifts[shift.id] = shift
        return ok(shift.json())
    }

    fun endShift(userId: Long): Reply {
        driver(userId)
        val shift = openShift(userId) ?: fail(409, "shift_not_started", "No open shift")
        shift.endedAt = now()
        return ok(shift.json())
    }

    private fun Shift.json() = buildJsonObject {
        put("id", id)
        put("started_at", iso(startedAt))
        put("ended_at", endedAt?.let(::iso))
    }

    // ---- rides (driver) ----

    fun currentRide(userId: Long): Reply {
        driver(userId)
        val ride = rides.values.lastOrNull { it.driverId == userId && it.status in ACTIVE }
        return ok(ride?.json() ?: fail(404, "not_found", "No current ride"))
    }

    fun accept(userId: Long, offerId: Long): Reply {
        driver(userId)
        val offer = offers[offerId]?.takeIf { it.driverId == userId } ?: fail(404, "not_found", "No such offer")
        val ride = rides.getValue(offer.rideId)
        if (offer.state == "accepted" && ride.driverId == userId) return ok(ride.json())
        if (offer.state == "cancelled" || offer.state == "taken" || ride.status != "searching") {
            fail(409, "ride_already_taken", "The ride is no longer available")
        }
        if (offer.state == "declined") fail(410, "offer_expired", "The offer was declined")
        if (now().isAfter(offer.expiresAt)) fail(410, "offer_expired", "The offer has expired")
        offer.state = "accepted"
        ride.driverId = userId
        for (other in offers.values) {
            if (other.rideId == ride.id && other.id != offer.id && other.state == "open") {
                other.state = "taken"
                ws.push(other.driverId, "offer.cancelled", buildJsonObject { put("offer", other.id) })
            }
        }
        return setStatus(ride, "driver_assigned")
    }

    fun decline(userId: Long, offerId: Long): Reply {
        driver(userId)
        val offer = offers[offerId]?.takeIf { it.driverId == userId } ?: fail(404, "not_found", "No such offer")
        if (offer.state == "accepted") fail(409, "invalid_status", "The offer was accepted")
        if (offer.state == "open") offer.state = "declined"
        return NO_CONTENT
    }

    private fun ownRide(userId: Long, rideId: Long): Ride {
        driver(userId)
        return rides[rideId]?.takeIf { it.driverId == userId } ?: fail(404, "not_found", "No such ride")
    }

    fun ride(userId: Long, rideId: Long): Reply = ok(ownRide(userId, rideId).json())

    fun arrived(userId: Long, rideId: Long): Reply {
        val ride = ownRide(userId, rideId)
        requireStatus(ride, "driver_assigned")
        val at = locations[userId]
        if (at != null) {
            val distance = haversineM(at.num("lat")!!, at.num("lon")!!, ride.lat, ride.lon)
            if (distance > MAX_ARRIVAL_M) fail(409, "too_far", "You are ${distance.toLong()} m from the pickup")
        }
        return setStatus(ride, "driver_arrived")
    }

    fun startRide(userId: Long, rideId: Long): Reply {
        val ride = ownRide(userId, rideId)
        requireStatus(ride, "driver_arrived")
        return setStatus(ride, "in_progress")
    }

    fun complete(userId: Long, rideId: Long): Reply {
        val ride = ownRide(userId, rideId)
        requireStatus(ride, "in_progress")
        ride.finalPrice = ride.price
        return setStatus(ride, "completed")
    }

    fun track(userId: Long, rideId: Long, body: JsonObject): Reply {
        val ride = ownRide(userId, rideId)
        val points = (body["points"] as? JsonArray) ?: fail(422, "validation_error", "points required", mapOf("points" to listOf("required")))
        val parsed = points.map { p ->
            val o = p as? JsonObject ?: fail(422, "validation_error", "Bad track point", mapOf("points" to listOf("invalid")))
            val lat = o.num("lat")
            val lon = o.num("lon")
            val ts = (o["ts"] as? JsonPrimitive)?.takeIf { !it.isString }?.longOrNull
            if (lat == null || lon == null || ts == null || lat !in -90.0..90.0 || lon !in -180.0..180.0 ||
                (o["speed_mps"].let { it != null && it !is JsonNull && o.num("speed_mps") == null }) ||
                (o["bearing"].let { it != null && it !is JsonNull && o.num("bearing") == null })
            ) {
                fail(422, "validation_error", "Bad track point", mapOf("points" to listOf("invalid")))
            }
            buildJsonObject {
                put("lat", lat)
                put("lon", lon)
                put("speed_mps", o.num("speed_mps"))
                put("bearing", o.num("bearing"))
                put("ts", ts)
            }
        }
        ride.track += parsed
        return NO_CONTENT
    }

    fun history(userId: Long, limitRaw: String?, offsetRaw: String?): Reply {
        driver(userId)
        val limit = limitRaw?.toIntOrNull() ?: if (limitRaw == null) 20 else -1
        val offset = offsetRaw?.toIntOrNull() ?: if (offsetRaw == null) 0 else -1
        val errors = LinkedHashMap<String, List<String>>()
        if (limit !in 1..100) errors["limit"] = listOf("invalid")
        if (offset < 0) errors["offset"] = listOf("invalid")
        if (errors.isNotEmpty()) fail(422, "validation_error", "Bad paging", errors)
        val page = rides.values.filter { it.driverId == userId }.sortedByDescending { it.id }.drop(offset).take(limit)
        return ok(JsonArray(page.map { it.json() }))
    }

    private fun requireStatus(ride: Ride, expected: String) {
        if (ride.status != expected) fail(409, "invalid_status", "Ride is ${ride.status}, expected $expected")
    }

    private fun setStatus(ride: Ride, status: String): Reply {
        ride.status = status
        ride.driverId?.let { ws.push(it, "ride.status", buildJsonObject { put("ride", ride.id); put("status", status) }) }
        return ok(ride.json())
    }

    private fun Ride.json() = buildJsonObject {
        put("id", id)
        put("status", status)
        putJsonObject("pickup") {
            put("lat", lat)
            put("lon", lon)
        }
        put("estimated_price", price.setScale(2, RoundingMode.HALF_UP).toPlainString())
        put("final_price", finalPrice?.setScale(2, RoundingMode.HALF_UP)?.toPlainString())
        put("payment_method", payment)
    }

    // ---- WebSocket input ----

    fun updateLocation(userId: Long, data: JsonObject) {
        val lat = data.num("lat")
        val lon = data.num("lon")
        if (lat == null || lon == null || lat !in -90.0..90.0 || lon !in -180.0..180.0) {
            println("[ws] location.update of user $userId ignored: bad lat/lon")
            return
        }
        locations[userId] = JsonObject(data + ("received_at" to JsonPrimitive(iso(now()))))
    }

    // ---- operator ----

    private fun driverById(id: Long) = users[id]?.takeIf { it.app == "driver" } ?: fail(404, "not_found", "No such driver")

    private fun User.operatorJson() = buildJsonObject {
        put("id", id)
        put("phone", phone)
        put("name", name)
        put("status", status)
        put("online", openShift(id) != null)
    }

    fun opDrivers(): Reply = ok(JsonArray(users.values.filter { it.app == "driver" }.map { it.operatorJson() }))

    fun opSetDriverStatus(id: Long, status: String): Reply {
        val user = driverById(id)
        user.status = status
        if (status == "blocked") openShift(id)?.endedAt = now()
        return ok(user.operatorJson())
    }

    fun opDocuments(): Reply = ok(JsonArray(documents.values.map { it.json(true) }))

    fun opReviewDocument(id: Long, approve: Boolean, body: JsonObject): Reply {
        val doc = documents[id] ?: fail(404, "not_found", "No such document")
        if (approve) {
            doc.status = "approved"
            doc.rejectReason = null
        } else {
            val reason = body.str("reason")?.trim()
            if (reason.isNullOrEmpty()) fail(422, "validation_error", "Reason is blank", mapOf("reason" to listOf("blank")))
            doc.status = "rejected"
            doc.rejectReason = reason
        }
        return ok(doc.json(true))
    }

    /** Offers a new ride (pickup, fare, payment_method) or, with `"ride"`, a still searching one. */
    fun opOffer(body: JsonObject): Reply {
        val errors = LinkedHashMap<String, List<String>>()
        val driverId = (body["driver_id"] as? JsonPrimitive)?.takeIf { !it.isString }?.longOrNull
        if (driverId == null) errors["driver_id"] = listOf("required")
        val existing = (body["ride"] as? JsonPrimitive)?.longOrNull?.let { rides[it] ?: fail(404, "not_found", "No such ride") }
        val pickup = body["pickup"] as? JsonObject
        val lat = pickup?.num("lat")
        val lon = pickup?.num("lon")
        val fare = (body["fare"] as? JsonPrimitive)?.content?.toBigDecimalOrNull()
        val payment = body.str("payment_method") ?: "cash"
        if (existing == null) {
            if (lat == null || lon == null || lat !in -90.0..90.0 || lon !in -180.0..180.0) errors["pickup"] = listOf("invalid")
            if (fare == null || fare.signum() <= 0 || fare.scale() > 2) errors["fare"] = listOf("invalid")
            if (payment != "cash" && payment != "card") errors["payment_method"] = listOf("invalid")
        }
        val distance = body["distance_m"]?.let { (it as? JsonPrimitive)?.longOrNull ?: -1L } ?: 0L
        if (distance < 0) errors["distance_m"] = listOf("invalid")
        val ttl = body["ttl_s"]?.let { (it as? JsonPrimitive)?.longOrNull ?: -1L } ?: 30L
        if (ttl !in 1L..3600L) errors["ttl_s"] = listOf("invalid")
        if (errors.isNotEmpty()) fail(422, "validation_error", "Offer is invalid", errors)
        driverById(driverId!!)
        if (openShift(driverId) == null) fail(409, "driver_offline", "Driver has no open shift")
        if (rides.values.any { it.driverId == driverId && it.status in ACTIVE }) fail(409, "driver_busy", "Driver has a ride")
        if (existing != null && existing.status != "searching") fail(409, "invalid_status", "Ride is ${existing.status}")
        val ride = existing ?: Ride(id("ride"), lat!!, lon!!, fare!!, payment).also { rides[it.id] = it }
        val offer = Offer(id("offer"), ride.id, driverId, distance, now().plusSeconds(ttl).truncatedTo(ChronoUnit.SECONDS))
        offers[offer.id] = offer
        val price = ride.price.stripTrailingZeros()
        val shown = if (price.scale() <= 0) price.setScale(0).toPlainString() else ride.price.setScale(2).toPlainString()
        ws.push(driverId, "offer.new", buildJsonObject {
            put("offer", offer.id)
            put("ride", ride.id)
            put("fare", "$shown ₽")
            put("distance_m", distance)
            put("expires_at", iso(offer.expiresAt))
        })
        return ok(buildJsonObject { put("offer", offer.id); put("ride", ride.id) })
    }

    fun opCancelOffer(id: Long): Reply {
        val offer = offers[id] ?: fail(404, "not_found", "No such offer")
        if (offer.state != "open") fail(409, "invalid_status", "Offer is ${offer.state}")
        offer.state = "cancelled"
        ws.push(offer.driverId, "offer.cancelled", buildJsonObject { put("offer", offer.id) })
        return ok(buildJsonObject { put("offer", offer.id); put("state", offer.state) })
    }

    fun opCancelRide(id: Long): Reply {
        val ride = rides[id] ?: fail(404, "not_found", "No such ride")
        if (ride.status in FINAL) fail(409, "invalid_status", "Ride is ${ride.status}")
        for (offer in offers.values) {
            if (offer.rideId == id && offer.state == "open") {
                offer.state = "cancelled"
                ws.push(offer.driverId, "offer.cancelled", buildJsonObject { put("offer", offer.id) })
            }
        }
        return setStatus(ride, "cancelled_by_rider")
    }

    fun opTrack(id: Long): Reply = ok(JsonArray(rides[id]?.track ?: fail(404, "not_found", "No such ride")))

    fun opLocation(id: Long): Reply {
        driverById(id)
        return ok(locations[id] ?: fail(404, "not_found", "No location yet"))
    }

    fun opSms(): Reply = ok(buildJsonArray {
        for ((phone, code, at) in sms) add(buildJsonObject { put("phone", phone); put("code", code); put("sent_at", iso(at)) })
    })
}

internal fun iso(instant: Instant): String = instant.truncatedTo(ChronoUnit.SECONDS).toString()

/** A string field, or null when absent or not a JSON string. */
internal fun JsonObject.str(name: String): String? = (this[name] as? JsonPrimitive)?.takeIf { it.isString }?.content

/** A numeric field, or null when absent or not a JSON number. */
internal fun JsonObject.num(name: String): Double? = (this[name] as? JsonPrimitive)?.takeIf { !it.isString }?.doubleOrNull

/** Great-circle distance in metres. */
internal fun haversineM(lat1: Double, lon1: Double, lat2: Double, lon2: Double): Double {
    val dLat = Math.toRadians(lat2 - lat1)
    val dLon = Math.toRadians(lon2 - lon1)
    val a = sin(dLat / 2).let { it * it } +
        cos(Math.toRadians(lat1)) * cos(Math.toRadians(lat2)) * sin(dLon / 2).let { it * it }
    return 2 * 6_371_000.0 * asin(sqrt(a.coerceIn(0.0, 1.0)))
}
