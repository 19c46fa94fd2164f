/* Test helper: a MockWebServer answering REST by "METHOD path" route, logging requests, and pushing WebSocket frames on /ws/. */
package ru.syrelio.driver.trip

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
import ru.syrelio.driver.TestGraph

class TripServer {
    val routes = ConcurrentHashMap<String, () -> MockResponse>()
    val log = CopyOnWriteArrayList<String>()
    @Volatile var socket: WebSocket? = null
    val server = MockWebServer().apply {
        dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                if (request.path == "/ws/") return MockResponse().withWebSocketUpgrade(object : WebSocketListener() {
                    override fun onOpen(webSocket: WebSocket, response: Response) { socket = webSocket }
                    override fun onClosing(webSocket: WebSocket, code: Int, reason: String) { webSocket.close(code, null) }
                })
                val key = "${request.method} ${request.path!!.removePrefix("/api/v1/")}"
                log += "$key ${request.body.readUtf8()}".trim()
                return routes[key]?.invoke() ?: MockResponse().setResponseCode(404).setBody("""{"code":"not_found"}""")
            }
        }
        start()
    }
    val graph = TestGraph(server.url("/").toString())

    fun route(key: String, status: Int = 200, body: String = "") {
        routes[key] = { MockResponse().setResponseCode(status).setBody(body) }
    }

    fun shutdown() {
        socket?.close(1000, null)
        server.shutdown()
    }

    fun push(seq: Int, conn: Int, type: String, data: String) {
        socket!!.send("""{"type":"$type","data":$data,"seq":$seq,"connection_id":$conn}""")
    }
}

fun rideJson(id: Long, status: String, finalPrice: String? = null) =
    """{"id":$id,"status":"$status","pickup":{"lat":55.95,"lon":58.27},"estimated_price":"350.00",""" +
        """"final_price":${finalPrice?.let { "\"$it\"" }},"payment_method":"cash"}"""

/** Idles the main looper until [cond] holds; fails after 5 s. */
fun until(cond: () -> Boolean) {
    val end = System.currentTimeMillis() + 5_000
    while (!cond()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }
}
