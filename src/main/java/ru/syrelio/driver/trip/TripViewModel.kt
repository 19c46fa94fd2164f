/*
 * Runs the driver's order screen by copying a TripManager's state and notices into one TripUiState
 * flow and turning screen events into manager calls. The two collectors started in init write the
 * manager's state into the state field and write its notices into the error field. Each command
 * takes the offer or ride id from the state at the moment of the press. It then runs the suspend
 * call inside launch, which sets busy, clears the error and maps AppError failures to a TripError.
 * Finishing a ride that is in progress takes two presses, tracked by confirmFinish in the Active
 * state.
 */
package ru.syrelio.driver.trip

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import ru.syrelio.core.model.AppError
import ru.syrelio.core.model.RideStatus

/**
 * Состояние водительского цикла заказа. Поверх [TripManager]-стейт-машины (экран
 * только отображает состояние и шлёт команды) держит busy/ошибки и флаг подтверждения «завершить».
 */
@HiltViewModel
class TripViewModel @Inject constructor(
    private val manager: TripManager,
) : ViewModel() {

    private val _uiState = MutableStateFlow(TripUiState())
    val uiState: StateFlow<TripUiState> = _uiState.asStateFlow()

    private val _notices = MutableSharedFlow<TripNotice>()
    val notices: SharedFlow<TripNotice> = _notices.asSharedFlow()

    init {
        viewModelScope.launch {
            manager.notices.collect { notice ->
                // Уведомление менеджера превращается в ошибку UI-состояния.
                val error = when (notice) {
                    TripNotice.OfferTaken -> TripError.OFFER_TAKEN
                    is TripNotice.Failed -> TripError.UNKNOWN
                }
                // Only the error field changes, so state and busy stay as the other collector and
                // the commands left them.
                _uiState.value = _uiState.value.copy(error = error)
            }
        }
        // Состояние менеджера → UI.
        viewModelScope.launch { manager.state.collect { s -> _uiState.value = _uiState.value.copy(state = s) } }
    }

    fun onEvent(event: TripEvent) {
        val s = _uiState.value
        // While busy, every event is dropped, including ErrorShown and ReceiptDoneClicked.
        if (s.busy) return // защита от двойного нажатия
        when (event) {
            TripEvent.AcceptClicked -> answerOffer { manager.accept(it) }
            TripEvent.DeclineClicked -> answerOffer { manager.decline(it) }
            TripEvent.ArrivedClicked -> stageAction { manager.markArrived(it) }
            TripEvent.StartClicked -> stageAction { manager.startTrip(it) }
            TripEvent.FinishClicked -> onFinishClicked(s)
            TripEvent.ConfirmFinishClicked -> stageAction { manager.finishTrip(it) }
            // This runs outside launch, so it neither sets busy nor maps failures to TripError.
            TripEvent.ReceiptDoneClicked -> manager.closeReceipt()
            TripEvent.ErrorShown -> _uiState.value = _uiState.value.copy(error = null)
        }
    }

    // «Завершить» на IN_PROGRESS требует подтверждения: первое нажатие поднимает
    // флаг, второе ходит в сеть. На остальных стадиях — сразу в finishTrip.
    private fun onFinishClicked(s: TripUiState) {
        // A press when no order is active does nothing.
        val active = s.state as? TripState.Active ?: return
        // For example, on IN_PROGRESS with confirmFinish false, the first press only sets the flag
        // and the second press calls finishTrip.
        if (active.stage == RideStatus.IN_PROGRESS && !active.confirmFinish) {
            _uiState.value = s.copy(state = active.copy(confirmFinish = true))
        } else {
            stageAction { manager.finishTrip(it) }
        }
    }

    /** Действие над входящим предложением (принять/отклонить) — через снимок состояния на момент нажатия. */
    private fun answerOffer(call: suspend (OfferCard) -> Unit) {
        // If the state has already left Incoming, for example because the offer was taken, the
        // press sends nothing.
        val incoming = _uiState.value.state as? TripState.Incoming ?: return
        launch { call(incoming.offer) }
    }

    /** Действие над активным заказом — по id поездки из снимка состояния на момент нажатия. */
    private fun stageAction(call: suspend (rideId: Long) -> Unit) {
        val active = _uiState.value.state as? TripState.Active ?: return
        launch { call(active.ride.id) }
    }

    // Выполняет команду под флагом busy; ошибки переводятся в [TripError].
    private fun launch(block: suspend () -> Unit) {
        viewModelScope.launch {
            // Clearing the error here stops an earlier failure from staying on screen after a new
            // attempt.
            _uiState.value = _uiState.value.copy(busy = true, error = null)
            try {
                block()
            } catch (e: AppError.Api) {
                _uiState.value = _uiState.value.copy(busy = false, error = toTripError(e))
            } catch (e: AppError) {
                _uiState.value = _uiState.value.copy(busy = false, error = TripError.NETWORK)
            } finally {
                // This clears busy on every exit, including cancellation and exceptions that are
                // not AppError, so the screen never stays locked.
                _uiState.value = _uiState.value.copy(busy = false)
            }
        }
    }

    /** Код ошибки API → [TripError]. */
    private fun toTripError(e: AppError.Api): TripError = when (e.code) {
        "ride_already_taken", "offer_expired" -> TripError.OFFER_TAKEN
        "too_far" -> TripError.TOO_FAR
        else -> TripError.UNKNOWN
    }
}

/** Sets the flow's value to the block applied to its current value. */
private fun MutableStateFlow<TripUiState>.update(block: (TripUiState) -> TripUiState) {
    value = block(value)
}
