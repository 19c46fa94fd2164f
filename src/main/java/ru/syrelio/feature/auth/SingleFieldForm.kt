/*
 * What the phone and name steps share: one typed value sent to the server with a submit button.
 * SingleFieldUiState is their state; SingleFieldForm holds it for a view model, runs a submit,
 * shows a failure's message and passes on what each successful submit returned.
 */
package ru.syrelio.feature.auth

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import ru.syrelio.core.model.AppError

/** The typed [value], whether a submit is running and the message of the last failed one. */
data class SingleFieldUiState(
    val value: String = "",
    val isSubmitting: Boolean = false,
    val errorRes: Int? = null,
) {
    val canSubmit: Boolean
        get() = value.isNotBlank() && !isSubmitting
}

/** Holds a [SingleFieldUiState] for a view model whose work runs in [scope]. */
internal class SingleFieldForm<T>(private val scope: CoroutineScope) {
    private val _uiState = MutableStateFlow(SingleFieldUiState())
    val uiState: StateFlow<SingleFieldUiState> = _uiState.asStateFlow()

    private val _done = Channel<T>(Channel.BUFFERED)

    /** What each successful submit returned, once. */
    val done: Flow<T> = _done.receiveAsFlow()

    fun onValueChanged(value: String) {
        _uiState.update { it.copy(value = value, errorRes = null) }
    }

    /** Runs [action] with the typed value unless it is blank or a submit is already running. */
    fun submit(action: suspend (value: String) -> T) {
        val state = _uiState.value
        if (!state.canSubmit) return

        _uiState.update { it.copy(isSubmitting = true, errorRes = null) }
        scope.launch {
            try {
                _done.send(action(state.value))
            } catch (error: AppError) {
                _uiState.update { it.copy(errorRes = error.toMessageRes()) }
            } finally {
                _uiState.update { it.copy(isSubmitting = false) }
            }
        }
    }
}
