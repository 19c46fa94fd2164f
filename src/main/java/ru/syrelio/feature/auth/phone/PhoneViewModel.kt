/*
 * Asks the server to send an SMS code to the typed phone. On success it emits CodeSent with the
 * phone as sent and the seconds until a new code may be asked for; on failure it shows the
 * error's message.
 */
package ru.syrelio.feature.auth.phone

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import ru.syrelio.core.data.auth.AuthRepository
import ru.syrelio.core.model.AppError
import ru.syrelio.feature.auth.toMessageRes

/** A code was sent to [phone]; a new one may be asked for after [resendIn] seconds. */
data class CodeSent(val phone: String, val resendIn: Int)

@HiltViewModel
class PhoneViewModel @Inject constructor(
    private val auth: AuthRepository,
) : ViewModel() {
    private val _uiState = MutableStateFlow(PhoneUiState())
    val uiState: StateFlow<PhoneUiState> = _uiState.asStateFlow()

    private val _effects = Channel<CodeSent>(Channel.BUFFERED)
    val effects: Flow<CodeSent> = _effects.receiveAsFlow()

    fun onPhoneChanged(value: String) {
        _uiState.update { it.copy(phone = value, errorRes = null) }
    }

    fun submit() {
        val state = _uiState.value
        if (!state.canSubmit) return
        // Spaces, dashes and brackets typed for readability are dropped: the server wants
        // "+" and digits only.
        val phone = state.phone.filter { it.isDigit() || it == '+' }

        _uiState.update { it.copy(isSubmitting = true, errorRes = null) }
        viewModelScope.launch {
            try {
                val resendIn = auth.requestCode(phone)
                _effects.send(CodeSent(phone, resendIn))
            } catch (error: AppError) {
                _uiState.update { it.copy(errorRes = error.toMessageRes()) }
            } finally {
                _uiState.update { it.copy(isSubmitting = false) }
            }
        }
    }
}
