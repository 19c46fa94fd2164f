/*
 * Combines the trip state with a busy flag and an optional error; the defaults describe idle.
 */
package ru.syrelio.driver.trip

data class TripUiState(
    val state: TripState = TripState.Idle,
    val busy: Boolean = false,
    val error: TripError? = null,
)
