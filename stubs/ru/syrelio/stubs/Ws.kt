/*
 * Stand-in for the taxi backend: the WebSocket side. Each upgraded connection gets a unique
 * connection_id and its own seq counter (1, 2, 3...); pushes go to every open socket of a driver;
 * `location.update` frames from the app become the driver's last location. Callers hold the
 * State's monitor; listener callbacks take it themselves.
 */
package ru.syrelio.stubs

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener

internal class WsHub(private val state: State) {
    private class Conn(val id: Int, val userId: Long, val token: String, val socket: WebSocket) {
        var seq = 0
    }

    private var nextId = 1
    private val conns = LinkedHashMap<WebSocket, Conn>()

    /** A listener for one upgrade of [userId] signed in with [token]. */
    fun listener(userId: Long, token: String): WebSocketListener = object : WebSocketListener() {
        override fun onOpen(webSocket: WebSocket, response: Response) = synchronized(state) {
            val conn = Conn(nextId++, userId, token, webSocket)
            conns[webSocket] = conn
            println("[ws] connection ${conn.id} opened for user $userId")
        }

        override fun onMessage(webSocket: WebSocket, text: String) = synchronized(state) {
            val conn = conns[webSocket] ?: return@synchronized
            val frame = runCatching { Json.parseToJsonElement(text) as? JsonObject }.getOrNull()
            val type = frame?.str("type")
            val data = frame?.get("data") as? JsonObject
            when {
                type == "location.update" && data != null -> state.updateLocation(conn.userId, data)
                else -> println("[ws] connection ${conn.id}: ignored frame of type $type")
            }
        }

        override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
            webSocket.close(1000, null)
            drop(webSocket, "closing $code")
        }

        override fun onClosed(webSocket: WebSocket, code: Int, reason: String) = drop(webSocket, "closed $code")

        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) = drop(webSocket, "failed: $t")
    }

    private fun drop(webSocket: WebSocket, why: String) = synchronized(state) {
        conns.remove(webSocket)?.let { println("[ws] connection ${it.id} $why") }
        Unit
    }

    /** Sends [type] with [data] to every open socket of [userId], each with its next seq. */
    fun push(userId: Long, type: String, data: JsonObject) {
        for (conn in conns.values.filter { it.userId == userId }) {
            conn.seq++
            val frame = buildJsonObject {
                put("type", type)
                put("data", data)
                put("seq", conn.seq)
                put("connection_id", conn.id)
            }
            conn.socket.send(frame.toString())
            println("[ws] connection ${conn.id} <- $type seq ${conn.seq}")
        }
    }

    /** Closes the sockets opened with a revoked token. */
    fun closeToken(token: String) {
        for (conn in conns.values.filter { it.token == token }) {
            conn.socket.close(4001, "unauthorized")
            conns.remove(conn.socket)
        }
    }
}
