/*
 * One frame the server pushes over the WebSocket: `{"type","data","seq","connection_id"}`.
 * [seq] starts at 1 on each connection and grows by 1; [connectionId] names the connection.
 */
package ru.syrelio.core.network.ws

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

@Serializable
data class WsEvent(
    val type: String,
    val data: JsonObject,
    val seq: Int,
    @SerialName("connection_id") val connectionId: Int,
)
