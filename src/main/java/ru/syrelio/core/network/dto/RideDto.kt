/*
 * A ride as the driver/rides and driver/offers endpoints send it. Prices are decimal strings
 * ("350.00"); status and payment method are lowercase wire names.
 */
package ru.syrelio.core.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class RideDto(
    val id: Long,
    val status: String,
    val pickup: GeoPointDto? = null,
    @SerialName("estimated_price") val estimatedPrice: String? = null,
    @SerialName("final_price") val finalPrice: String? = null,
    @SerialName("payment_method") val paymentMethod: String? = null,
)

@Serializable
data class GeoPointDto(val lat: Double, val lon: Double)
