/*
 * Stand-in for the taxi backend: serves the app's REST API under /api/v1/, the WebSocket at /ws/
 * and the operator calls under /operator/ on one port, with OkHttp's MockWebServer used as a plain
 * server engine. Routes every request to State under one lock, answers broken rules with the
 * contract's error shape and logs each request on one line.
 */
package ru.syrelio.stubs

import java.net.InetAddress
import java.util.concurrent.TimeUnit
import java.util.logging.Level
import java.util.logging.Logger
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonObject
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okhttp3.mockwebserver.SocketPolicy

/** The taxi backend stand-in: [start] it, point the app at [baseUrl], [stop] it when done. */
class StubBackend {
    private val state = State()
    private var server: MockWebServer? = null

    /** `http://127.0.0.1:PORT/`; valid after [start]. */
    val baseUrl: String
        get() = "http://127.0.0.1:${checkNotNull(server) { "not started" }.port}/"

    /** Starts serving on 127.0.0.1:[port] (0 picks a free port). */
    fun start(port: Int = 0) {
        Logger.getLogger(MockWebServer::class.java.name).level = Level.WARNING
        val s = MockWebServer()
        s.dispatcher = Router()
        s.start(InetAddress.getByName("127.0.0.1"), port)
        server = s
    }

    fun stop() {
        server?.shutdown()
        server = null
    }

    /** The last code "sent by SMS" to [phone], or null. */
    fun lastCode(phone: String): String? = synchronized(state) { state.lastCode(phone) }

    private class Call(val request: RecordedRequest, val ids: List<Long>, val userId: Long, val token: String) {
        fun json(): JsonObject {
            val text = request.body.clone().readUtf8()
            if (text.isBlank()) return JsonObject(emptyMap())
            return runCatching { Json.parseToJsonElement(text) }.getOrNull() as? JsonObject
                ?: fail(400, "bad_request", "Body must be a JSON object")
        }

        fun query(name: String): String? = request.requestUrl?.queryParameter(name)
    }

    /** [pattern] segments; `{}` matches a numeric id. */
    private class Route(val method: String, pattern: String, val auth: Boolean, val handle: State.(Call) -> Reply) {
        val parts = pattern.split('/')

        fun match(method: String, segments: List<String>): List<Long>? {
            if (method != this.method || segments.size != parts.size) return null
            val ids = mutableListOf<Long>()
            for ((part, segment) in parts.zip(segments)) {
                if (part == "{}") ids += segment.toLongOrNull() ?: return null else if (part != segment) return null
            }
            return ids
        }
    }

    private val routes = listOf(
        Route("POST", "api/v1/auth/otp", false) { requestOtp(it.json()) },
        Route("POST", "api/v1/auth/verify", false) { verify(it.json()) },
        Route("POST", "api/v1/auth/logout", true) { logout(it.token) },
        Route("GET", "api/v1/me", true) { me(it.userId) },
        Route("PUT", "api/v1/me", true) { saveName(it.userId, it.json()) },
        Route("GET", "api/v1/driver/shifts/current", true) { currentShift(it.userId) },
        Route("POST", "api/v1/driver/shifts/start", true) { startShift(it.userId) },
        Route("POST", "api/v1/driver/shifts/end", true) { endShift(it.userId) },
        Route("GET", "api/v1/driver/documents", true) { documents(it.userId) },
        Route("POST", "api/v1/driver/documents", true) {
            uploadDocument(it.userId, it.request.getHeader("Content-Type"), it.request.body.clone())
        },
        Route("GET", "api/v1/driver/vehicle", true) { vehicle(it.userId) },
        Route("PUT", "api/v1/driver/vehicle", true) { saveVehicle(it.userId, it.json()) },
        Route("GET", "api/v1/driver/rides/current", true) { currentRide(it.userId) },
        Route("POST", "api/v1/driver/offers/{}/accept", true) { accept(it.userId, it.ids[0]) },
        Route("POST", "api/v1/driver/offers/{}/decline", true) { decline(it.userId, it.ids[0]) },
        Route("POST", "api/v1/driver/rides/{}/arrived", true) { arrived(it.userId, it.ids[0]) },
        Route("POST", "api/v1/driver/rides/{}/start", true) { startRide(it.userId, it.ids[0]) },
        Route("POST", "api/v1/driver/rides/{}/complete", true) { complete(it.userId, it.ids[0]) },
        Route("GET", "api/v1/driver/rides/{}", true) { ride(it.userId, it.ids[0]) },
        Route("POST", "api/v1/driver/rides/{}/track", true) { track(it.userId, it.ids[0], it.json()) },
        Route("GET", "api/v1/driver/rides", true) { history(it.userId, it.query("limit"), it.query("offset")) },
        Route("GET", "operator/drivers", false) { opDrivers() },
        Route("POST", "operator/drivers/{}/approve", false) { opSetDriverStatus(it.ids[0], "approved") },
        Route("POST", "operator/drivers/{}/block", false) { opSetDriverStatus(it.ids[0], "blocked") },
        Route("GET", "operator/drivers/{}/location", false) { opLocation(it.ids[0]) },
        Route("GET", "operator/documents", false) { opDocuments() },
        Route("POST", "operator/documents/{}/approve", false) { opReviewDocument(it.ids[0], true, it.json()) },
        Route("POST", "operator/documents/{}/reject", false) { opReviewDocument(it.ids[0], false, it.json()) },
        Route("POST", "operator/offers", false) { opOffer(it.json()) },
        Route("POST", "operator/offers/{}/cancel", false) { opCancelOffer(it.ids[0]) },
        Route("POST", "operator/rides/{}/cancel", false) { opCancelRide(it.ids[0]) },
        Route("GET", "operator/rides/{}/track", false) { opTrack(it.ids[0]) },
        Route("GET", "operator/sms", false) { opSms() },
    )

    private inner class Router : Dispatcher() {
        override fun dispatch(request: RecordedRequest): MockResponse {
            // MockWebServer keeps every request for takeRequest(); nobody takes them here.
            while (server?.takeRequest(0, TimeUnit.MILLISECONDS) != null) Unit
            val (status, response) = try {
                handle(request)
            } catch (e: ApiError) {
                e.status to errorResponse(e)
            } catch (t: Throwable) {
                t.printStackTrace()
                500 to errorResponse(ApiError(500, "internal", t.toString()))
            }
            println("[api] ${request.method} ${request.path} -> $status")
            return response
        }

        /** Lets curl's `Expect: 100-continue` uploads proceed without a pause. */
        override fun peek(): MockResponse = MockResponse().setSocketPolicy(SocketPolicy.EXPECT_CONTINUE)

        private fun handle(request: RecordedRequest): Pair<Int, MockResponse> {
            val segments = request.requestUrl?.pathSegments.orEmpty().let { if (it.lastOrNull() == "") it.dropLast(1) else it }
            val method = request.method.orEmpty()
            val token = request.getHeader("Authorization")?.takeIf { it.startsWith("Bearer ") }?.removePrefix("Bearer ")?.trim()
            if (segments == listOf("ws") && method == "GET") {
                val userId = synchronized(state) { state.userFor(token) } ?: fail(401, "unauthorized", "Bearer token required")
                if (!request.getHeader("Upgrade").equals("websocket", ignoreCase = true)) {
                    fail(400, "bad_request", "Expected a WebSocket upgrade")
                }
                return 101 to MockResponse().withWebSocketUpgrade(state.ws.listener(userId, token!!))
            }
            for (route in routes) {
                val ids = route.match(method, segments) ?: continue
                val reply = synchronized(state) {
                    val userId = if (route.auth) state.userFor(token) ?: fail(401, "unauthorized", "Bearer token required") else 0L
                    route.handle(state, Call(request, ids, userId, token.orEmpty()))
                }
                val response = MockResponse().setResponseCode(reply.status)
                reply.body?.let { response.setHeader("Content-Type", JSON_TYPE).setBody(it.toString()) }
                return reply.status to response
            }
            fail(404, "not_found", "No route for $method /${segments.joinToString("/")}")
        }

        private fun errorResponse(e: ApiError): MockResponse {
            val body = buildJsonObject {
                put("code", e.code)
                put("message", e.message)
                if (e.fields.isNotEmpty()) {
                    putJsonObject("fields") {
                        for ((field, codes) in e.fields) put(field, JsonArray(codes.map(::JsonPrimitive)))
                    }
                }
            }
            return MockResponse().setResponseCode(e.status).setHeader("Content-Type", JSON_TYPE).setBody(body.toString())
        }
    }

    private companion object {
        const val JSON_TYPE = "application/json; charset=utf-8"
    }
}
