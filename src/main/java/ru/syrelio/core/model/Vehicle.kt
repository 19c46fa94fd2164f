/*
 * The driver's car and its tariff class.
 */
package ru.syrelio.core.model

data class Vehicle(
    val make: String,
    val model: String,
    val color: String,
    val plate: String,
    val year: Int,
    val carClass: CarClass,
)

enum class CarClass { ECONOMY, COMFORT }
