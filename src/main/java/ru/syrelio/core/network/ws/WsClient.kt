/*
 * The app's one WebSocket to the server. start() connects to NetworkConfig.wsUrl with the bearer
 * token; every frame that parses as a WsEvent goes to the hot events flow, which all collectors
 * share (frames arriving while nobody collects are lost; if collectors lag, the oldest buffered
 * frames are dropped, which they notice as a seq gap). After a failure or a close by the server
 * it reconnects with a short growing back-off for as long as it is started. stop() closes it.
 * Callbacks of a socket that is no longer the current one are ignored.
 */
package ru.syrelio.core.network.ws

import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import ru.syrelio.core.network.NetworkConfig
import ru.syrelio.core.network.SessionStore

@Singleton
class WsClient @Inject constructor(
    private val client: OkHttpClient,
    private val json: Json,
    private val config: NetworkConfig,
    private val session: SessionStore,
) {
    private val _events = MutableSharedFlow<WsEvent>(
        extraBufferCapacity = EVENT_BUFFER,
        onBufferOverflow = BufferOverflow.DROP_OLDEST,
    )
    val events: Flow<WsEvent> = _events.asSharedFlow()

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    private val lock = Any()

    // All guarded by lock.
    private var started = false
    private var socket: WebSocket? = null
    private var reconnect: Job? = null
    private var failures = 0

    /** Connects unless already started. */
    fun start() {
        synchronized(lock) {
            if (started) return
            started = true
            failures = 0
            connect()
        }
    }

    /** Closes the connection and stops reconnecting. */
    fun stop() {
        synchronized(lock) {
            started = false
            reconnect?.cancel()
            reconnect = null
            socket?.close(NORMAL_CLOSURE, null)
            socket = null
        }
    }

    /** Sends `{"type","data"}`; dropped when not connected. */
    fun send(type: String, data: JsonObject) {
        val frame = buildJsonObject {
            put("type", type)
            put("data", data)
        }
        synchronized(lock) { socket }?.send(frame.toString())
    }

    // Called with lock held.
    private fun connect() {
        val request = Request.Builder().url(config.wsUrl).apply {
            session.token.value?.let { header("Authorization", "Bearer $it") }
        }.build()
        socket = client.newWebSocket(request, Listener())
    }

    /** Drops [webSocket] and, while started, connects again after the back-off. */
    private fun retry(webSocket: WebSocket) {
        synchronized(lock) {
            if (!started || socket !== webSocket) return
            socket = null
            val wait = (BASE_DELAY_MS shl failures.coerceAtMost(MAX_SHIFT)).coerceAtMost(MAX_DELAY_MS)
            failures++
            reconnect?.cancel()
            reconnect = scope.launch {
                delay(wait)
                synchronized(lock) {
                    if (started && socket == null) connect()
                }
            }
        }
    }

    private inner class Listener : WebSocketListener() {
        override fun onOpen(webSocket: WebSocket, response: Response) {
            synchronized(lock) { if (socket === webSocket) failures = 0 }
        }

        override fun onMessage(webSocket: WebSocket, text: String) {
            if (synchronized(lock) { socket !== webSocket }) return
            val event = try {
                json.decodeFromString(WsEvent.serializer(), text)
            } catch (e: IllegalArgumentException) {
                // Not a frame of the protocol: skip it.
                return
            }
            _events.tryEmit(event)
        }

        override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
            webSocket.close(NORMAL_CLOSURE, null)
        }

        override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
            retry(webSocket)
        }

        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
            retry(webSocket)
        }
    }

    private companion object {
        const val NORMAL_CLOSURE = 1000
        const val EVENT_BUFFER = 64
        const val BASE_DELAY_MS = 1_000L
        const val MAX_SHIFT = 4
        const val MAX_DELAY_MS = 10_000L
    }
}
