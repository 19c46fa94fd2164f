/*
 * Holds the driver home screen state in one StateFlow: camera, styles, on-line flag, busy flag and
 * a pending error. On creation it restores the shift and activates trips if the driver is on line.
 * UI events update the state directly, except the line toggle, which calls the shift and trip
 * managers in a coroutine before committing. AppError values are mapped to HomeError, where null
 * counts as success.
 */
package ru.syrelio.driver.home

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import ru.syrelio.core.map.MapCamera
import ru.syrelio.core.map.MapStyles
import ru.syrelio.core.model.AppError
import ru.syrelio.driver.shift.ShiftManager
import ru.syrelio.driver.trip.TripManager

/** Карта + линия: восстановление смены/трипа при старте, включение на линию. */
@HiltViewModel
class HomeViewModel @Inject constructor(
    private val defaultCamera: MapCamera,
    styles: MapStyles,
    private val shiftManager: ShiftManager,
    private val tripManager: TripManager,
) : ViewModel() {

    /**
     * busy starts true, so toggles are ignored until the restore in init finishes.
     */
    private val _uiState = MutableStateFlow(HomeUiState(camera = defaultCamera, styles = styles, busy = true))
    val uiState: StateFlow<HomeUiState> = _uiState.asStateFlow()

    init {
        viewModelScope.launch {
            val onLine = try {
                shiftManager.restore()
            } catch (e: AppError) {
                // On failure onLine keeps its initial value, and a code that maps to null leaves
                // no error shown.
                _uiState.update { it.copy(busy = false, error = e.toHomeError()) }
                return@launch
            }
            _uiState.update { it.copy(onLine = onLine, busy = false) }
            // A failed trip activation is shown like a failed toggle; the restored shift stays on.
            if (onLine) {
                try {
                    tripManager.activate()
                } catch (e: AppError) {
                    _uiState.update { it.copy(error = e.toHomeError()) }
                }
            }
        }
    }

    fun onEvent(event: HomeEvent) {
        when (event) {
            is HomeEvent.CameraMoved -> _uiState.update { it.copy(camera = event.camera) }
            HomeEvent.RecenterClicked -> _uiState.update { it.copy(camera = defaultCamera) }
            HomeEvent.LineToggleClicked -> toggleLine()
            HomeEvent.LocationPermissionDenied ->
                _uiState.update { it.copy(error = HomeError.LOCATION_PERMISSION) }
            HomeEvent.ErrorShown -> _uiState.update { it.copy(error = null) }
        }
    }

    /** Запросы выполняются один раз; результат записывается поверх текущего состояния. */
    private fun toggleLine() {
        // Blocks a second toggle while the restore or an earlier toggle is still running.
        if (_uiState.value.busy) return
        _uiState.update { it.copy(busy = true, error = null) }
        viewModelScope.launch {
            val goOnline = !_uiState.value.onLine
            val failure: HomeError? = try {
                // Going online starts the shift before activating trips; going offline
                // reverses that order.
                if (goOnline) {
                    shiftManager.goOnline()
                    tripManager.activate()
                } else {
                    tripManager.deactivate()
                    shiftManager.goOffline()
                }
                null
            } catch (e: AppError) {
                e.toHomeError()
            }
            // update writes onto the newest state, so a camera move during the calls is kept and
            // the calls are not repeated. A null failure commits the flipped onLine; otherwise
            // onLine is kept and the error is set.
            _uiState.update { state ->
                if (failure == null) {
                    state.copy(onLine = goOnline, busy = false)
                } else {
                    state.copy(busy = false, error = failure)
                }
            }
        }
    }

    /**
     * Example: Api code shift_already_started maps to null, so a goOnline that throws it still
     * sets onLine to true.
     */
    private fun AppError.toHomeError(): HomeError? = when (this) {
        is AppError.Network -> HomeError.NETWORK
        // Эти коды не считаются ошибкой.
        is AppError.Api -> when (code) {
            "shift_already_started", "shift_not_started" -> null
            "vehicle_required" -> HomeError.VEHICLE_REQUIRED
            "driver_not_approved" -> HomeError.NEEDS_APPROVAL
            else -> HomeError.UNKNOWN
        }
        else -> HomeError.UNKNOWN
    }
}
