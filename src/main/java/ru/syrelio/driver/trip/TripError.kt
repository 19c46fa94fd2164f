/*
 * Closed set of trip failure kinds that callers can match exhaustively with when.
 */
package ru.syrelio.driver.trip

enum class TripError { TOO_FAR, OFFER_TAKEN, NETWORK, UNKNOWN }
