/*
 * Runs the code step for one CodeRequest: counts down the server's resend delay a second at a
 * time, verifies the code as soon as all its digits are typed and asks for a new code once the
 * countdown is over. A successful verify stores the token, so the session gate moves on by itself.
 */
package ru.syrelio.feature.auth.code

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.job
import kotlinx.coroutines.launch
import ru.syrelio.core.data.auth.AuthRepository
import ru.syrelio.core.model.AppError
import ru.syrelio.feature.auth.toMessageRes

@HiltViewModel
class CodeViewModel @Inject constructor(
    private val auth: AuthRepository,
) : ViewModel() {
    private val _uiState = MutableStateFlow(CodeUiState())
    val uiState: StateFlow<CodeUiState> = _uiState.asStateFlow()

    private var request: CodeRequest? = null

    /** Parent of the current request's countdown, verify and resend; replaced for a new request. */
    private var step: CompletableJob = SupervisorJob(viewModelScope.coroutineContext.job)

    /**
     * Starts the step for [request]. The view model outlives the screen, so the same request
     * (back after a rotation) keeps its state, and a new one drops the old state and work.
     */
    fun start(request: CodeRequest) {
        if (request === this.request) return
        this.request = request
        step.cancel()
        step = SupervisorJob(viewModelScope.coroutineContext.job)
        _uiState.value = CodeUiState(phone = request.phone)
        startCountdown(request.resendIn)
    }

    fun onCodeChanged(value: String) {
        if (_uiState.value.isVerifying) return
        val code = value.filter(Char::isDigit).take(CODE_LENGTH)
        _uiState.update { it.copy(code = code, errorRes = null) }
        // There is no submit button: a complete code is sent at once.
        if (code.length == CODE_LENGTH) verify(code)
    }

    fun resend() {
        val state = _uiState.value
        if (!state.canResend) return
        _uiState.update { it.copy(isResending = true, errorRes = null) }
        viewModelScope.launch(step) {
            try {
                val resendIn = auth.requestCode(state.phone)
                _uiState.update { it.copy(code = "") }
                startCountdown(resendIn)
            } catch (error: AppError) {
                _uiState.update { it.copy(errorRes = error.toMessageRes()) }
            } finally {
                _uiState.update { it.copy(isResending = false) }
            }
        }
    }

    private fun verify(code: String) {
        val phone = _uiState.value.phone
        _uiState.update { it.copy(isVerifying = true) }
        viewModelScope.launch(step) {
            try {
                auth.verify(phone, code)
                // Signed in: the gate leaves this step. The field stays disabled meanwhile.
            } catch (error: AppError) {
                // A wrong code is cleared so the next one can be typed from scratch.
                _uiState.update { it.copy(code = "", isVerifying = false, errorRes = error.toMessageRes()) }
            }
        }
    }

    private fun startCountdown(seconds: Int) {
        _uiState.update { it.copy(secondsLeft = seconds.coerceAtLeast(0)) }
        viewModelScope.launch(step) {
            while (_uiState.value.secondsLeft > 0) {
                delay(TICK_MS)
                _uiState.update { it.copy(secondsLeft = it.secondsLeft - 1) }
            }
        }
    }

    private companion object {
        const val CODE_LENGTH = 4
        const val TICK_MS = 1_000L
    }
}
