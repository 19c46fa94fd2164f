/* Test helper: a MockWebServer answering "METHOD path" routes (404 otherwise) and logging calls in order, a TestGraph on it, and a main-looper wait. */
package ru.syrelio.driver.shift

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

class ServerRig {
    val server = MockWebServer()
    val requests = CopyOnWriteArrayList<RecordedRequest>()
    /** "METHOD path" of each call (path without api/v1/), plus "ws open" / "ws closed". */
    val log = CopyOnWriteArrayList<String>()
    val routes = ConcurrentHashMap<String, () -> MockResponse>()
    val graph: TestGraph

    init {
        routes["GET /ws/"] = { MockResponse().withWebSocketUpgrade(wsListener) }
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                val key = "${request.method} ${request.path!!.removePrefix("/api/v1/")}"
                requests += request
                log += key
                return routes[key]?.invoke() ?: json(404, """{"code":"not_found"}""")
            }
        }
        server.start()
        graph = TestGraph(server.url("/").toString())
    }

    private val wsListener get() = object : WebSocketListener() {
        override fun onOpen(webSocket: WebSocket, response: Response) { log += "ws open" }
        override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
            log += "ws closed"
            webSocket.close(1000, null)
        }
    }

    fun count(key: String) = log.count { it == key }

    fun close() {
        graph.ws.stop()
        server.shutdown()
    }
}

fun json(status: Int, body: String): MockResponse =
    MockResponse().setResponseCode(status).setHeader("Content-Type", "application/json").setBody(body)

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
