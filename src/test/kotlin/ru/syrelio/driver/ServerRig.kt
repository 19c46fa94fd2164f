/* Test helper: a MockWebServer answering "METHOD path" routes (404 otherwise), logging calls in order, upgrading /ws/ and pushing frames on it, a TestGraph on it, and a main-looper wait. */
package ru.syrelio.driver

import android.os.Looper
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.robolectric.Shadows.shadowOf

class ServerRig {
    val server = MockWebServer()
    val requests = CopyOnWriteArrayList<RecordedRequest>()
    /** "METHOD path" of each call (path without api/v1/), plus "ws open" / "ws closed". */
    val log = CopyOnWriteArrayList<String>()
    /** "METHOD path body" of each REST call (not /ws/), without the body when it is empty. */
    val calls = CopyOnWriteArrayList<String>()
    val routes = ConcurrentHashMap<String, () -> MockResponse>()
    /** The server's end of the open WebSocket. */
    @Volatile var socket: WebSocket? = null
    val graph: TestGraph

    init {
        routes[WS] = { MockResponse().withWebSocketUpgrade(wsListener) }
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                val key = "${request.method} ${request.path!!.removePrefix("/api/v1/")}"
                requests += request
                log += key
                if (key != WS) calls += "$key ${request.body.clone().readUtf8()}".trim()
                return routes[key]?.invoke() ?: json(404, """{"code":"not_found"}""")
            }
        }
        server.start()
        graph = TestGraph(server.url("/").toString())
    }

    private val wsListener get() = object : WebSocketListener() {
        override fun onOpen(webSocket: WebSocket, response: Response) {
            socket = webSocket
            log += "ws open"
        }
        override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
            log += "ws closed"
            webSocket.close(code, null)
        }
    }

    fun route(key: String, status: Int = 200, body: String = "") {
        routes[key] = { json(status, body) }
    }

    fun push(seq: Int, conn: Int, type: String, data: String) {
        socket!!.send("""{"type":"$type","data":$data,"seq":$seq,"connection_id":$conn}""")
    }

    fun count(key: String) = log.count { it == key }

    fun close() {
        graph.ws.stop()
        socket?.close(1000, null)
        server.shutdown()
    }

    private companion object {
        const val WS = "GET /ws/"
    }
}

fun json(status: Int, body: String): MockResponse =
    MockResponse().setResponseCode(status).setHeader("Content-Type", "application/json").setBody(body)

fun rideJson(id: Long, status: String, finalPrice: String? = null) =
    """{"id":$id,"status":"$status","pickup":{"lat":55.95,"lon":58.27},"estimated_price":"350.00",""" +
        """"final_price":${finalPrice?.let { "\"$it\"" }},"payment_method":"cash"}"""

/** Runs the main looper until [done] holds (fails after 5 s). */
fun until(done: () -> Boolean) {
    val end = System.currentTimeMillis() + 5_000
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        check(System.currentTimeMillis() < end) { "condition not met in 5 s" }
        Thread.sleep(5)
    }
}
