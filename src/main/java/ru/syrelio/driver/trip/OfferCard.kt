package ru.syrelio.driver.trip

/** Карточка предложения поездки. */
data class OfferCard(
    val offerId: Long,
    val rideId: Long,
    val fare: String,
    val distanceM: Int,
    val expiresAtMs: Long,
)
