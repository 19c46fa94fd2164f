/*
 * Sets the flow's value to the block applied to its current value.
 */
package ru.syrelio.driver.trip

import kotlinx.coroutines.flow.MutableStateFlow

private fun MutableStateFlow<TripUiState>.update(block: (TripUiState) -> TripUiState) {
    value = block(value)
}
