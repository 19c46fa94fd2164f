/*
 * The body of POST driver/rides/{id}/track: a batch of GPS points, each with an epoch-ms time.
 */
package ru.syrelio.core.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class TrackPointBody(
    val lat: Double,
    val lon: Double,
    /** Null when the fix had no speed. */
    @SerialName("speed_mps") val speedMps: Double?,
    /** Null when the fix had no bearing. */
    val bearing: Double?,
    /** Epoch milliseconds. */
    val ts: Long,
)

@Serializable
data class TrackPointsBody(val points: List<TrackPointBody>)
