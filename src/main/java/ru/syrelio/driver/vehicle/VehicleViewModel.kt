/*
 * Holds the vehicle form state in a StateFlow and sends one-off results through a buffered channel
 * exposed as a Flow. On creation it loads the stored vehicle once and fills the form, treating an
 * AppError as no vehicle. The UI sends VehicleEvent values to onEvent, which edits the form or
 * starts save. Save builds a Vehicle from the form, calls the repository and either emits Saved or
 * maps the error back into field or screen messages.
 */
package ru.syrelio.driver.vehicle

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import ru.syrelio.core.data.driver.DriverRepository
import ru.syrelio.core.model.AppError
import ru.syrelio.core.model.Vehicle
import ru.syrelio.driver.R

/**
 * Drives the vehicle step: hydrates the current vehicle (a failed load just
 * means none) and owns the form and save lifecycle.
 */
@HiltViewModel
class VehicleViewModel @Inject constructor(
    private val repository: DriverRepository,
) : ViewModel() {
    private val _uiState = MutableStateFlow(VehicleUiState())
    val uiState: StateFlow<VehicleUiState> = _uiState.asStateFlow()

    /**
     * The buffered channel holds effects until they are collected, and receiveAsFlow hands each
     * effect to only one collector.
     */
    private val _effects = Channel<VehicleEffect>(Channel.BUFFERED)
    val effects: Flow<VehicleEffect> = _effects.receiveAsFlow()

    init {
        viewModelScope.launch {
            val current = try {
                repository.vehicle()
            } catch (error: AppError) {
                null
            }
            // Loading is turned off whether or not a vehicle was found.
            _uiState.update { state ->
                if (current == null) {
                    state.copy(isLoading = false)
                } else {
                    state.copy(
                        values = current.toValues(),
                        carClass = current.carClass,
                        isLoading = false,
                    )
                }
            }
        }
    }

    fun onEvent(event: VehicleEvent) {
        when (event) {
            is VehicleEvent.FieldChanged ->
                _uiState.update { state ->
                    val value = if (event.field == VehicleField.YEAR) {
                        // Year input keeps only digits, capped at four: "20a24x5" becomes "20245"
                        // and then "2024".
                        event.value.filter(Char::isDigit).take(YEAR_LENGTH)
                    } else {
                        event.value
                    }
                    // Editing a field clears only that field's error and leaves the others.
                    state.copy(
                        values = state.values + (event.field to value),
                        fieldErrors = state.fieldErrors - event.field,
                    )
                }

            is VehicleEvent.CarClassSelected ->
                _uiState.update { it.copy(carClass = event.carClass) }

            VehicleEvent.Save -> save()
        }
    }

    private fun save() {
        val state = _uiState.value
        // When canSave is false the request is dropped and no message is shown.
        if (!state.canSave) return

        val vehicle = Vehicle(
            make = state.values.getValue(VehicleField.MAKE).trim(),
            model = state.values.getValue(VehicleField.MODEL).trim(),
            color = state.values.getValue(VehicleField.COLOR).trim(),
            plate = state.values.getValue(VehicleField.PLATE).trim(),
            year = state.values.getValue(VehicleField.YEAR).toInt(),
            carClass = checkNotNull(state.carClass),
        )

        // Earlier errors are cleared before the request so they do not linger while it runs.
        _uiState.update { it.copy(isSaving = true, fieldErrors = emptyMap(), errorRes = null) }
        viewModelScope.launch {
            try {
                repository.saveVehicle(vehicle)
                // Saved is sent only after saveVehicle returns without throwing.
                _effects.send(VehicleEffect.Saved)
            } catch (error: AppError.Api) {
                // When no field error maps, the generic message is shown instead, so the user
                // always sees something.
                val fieldErrors = error.fieldErrors()
                _uiState.update {
                    it.copy(
                        fieldErrors = fieldErrors,
                        errorRes = if (fieldErrors.isEmpty()) R.string.error_unknown else null,
                    )
                }
            } catch (error: AppError.Network) {
                _uiState.update { it.copy(errorRes = R.string.error_network) }
            } catch (error: AppError) {
                _uiState.update { it.copy(errorRes = R.string.error_unknown) }
            } finally {
                // This runs after success, failure or cancellation, so the saving flag is always
                // reset.
                _uiState.update { it.copy(isSaving = false) }
            }
        }
    }

    /** Maps backend error codes onto the field UI's message keys. */
    private fun AppError.Api.fieldErrors(): Map<VehicleField, Int> =
        VehicleField.entries
            .mapNotNull { field ->
                when (fields[field.wire]?.firstOrNull()) {
                    "unique" -> field to R.string.vehicle_error_plate_taken
                    "invalid_plate" -> field to R.string.vehicle_error_plate
                    "invalid_year" -> field to R.string.vehicle_error_year
                    // A missing key or empty list gives null, so that field is left out of the
                    // map; an unknown first code such as "blank" gives the generic field message.
                    null -> null
                    else -> field to R.string.vehicle_error_field
                }
            }
            .toMap()

    /**
     * The year is stored as an Int and turned back into text for the form.
     */
    private fun Vehicle.toValues(): Map<VehicleField, String> =
        mapOf(
            VehicleField.MAKE to make,
            VehicleField.MODEL to model,
            VehicleField.COLOR to color,
            VehicleField.PLATE to plate,
            VehicleField.YEAR to year.toString(),
        )

    private companion object {
        const val YEAR_LENGTH = 4
    }
}
