/*
 * Follows AuthRepository.signedIn. Signed in, it refreshes the profile and then publishes every
 * profile.me value as Ready; a failed load becomes Failed (retry loads again), and a 401 means the
 * stored token is dead, so it signs out. Signed out, it shows sign-in and keeps which step (phone
 * or code for a requested code) the driver is on.
 */
package ru.syrelio.feature.auth.session

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch
import ru.syrelio.core.data.auth.AuthRepository
import ru.syrelio.core.data.profile.ProfileRepository
import ru.syrelio.core.model.AppError
import ru.syrelio.feature.auth.R
import ru.syrelio.feature.auth.code.CodeRequest

@HiltViewModel
class SessionViewModel @Inject constructor(
    private val auth: AuthRepository,
    private val profile: ProfileRepository,
) : ViewModel() {
    private val _uiState = MutableStateFlow<SessionUiState>(SessionUiState.Loading)
    val uiState: StateFlow<SessionUiState> = _uiState.asStateFlow()

    /** The running profile load and follow-up of profile.me; cancelled when the session ends. */
    private var session: Job? = null

    init {
        viewModelScope.launch {
            auth.signedIn.distinctUntilChanged().collect { signedIn ->
                if (signedIn) {
                    load()
                } else {
                    session?.cancel()
                    _uiState.value = SessionUiState.SignIn()
                }
            }
        }
    }

    fun retry() {
        load()
    }

    /** The phone step got a code for [phone]: move to the code step. */
    fun onCodeSent(phone: String, resendIn: Int) {
        if (_uiState.value is SessionUiState.SignIn) {
            _uiState.value = SessionUiState.SignIn(CodeRequest(phone, resendIn))
        }
    }

    /** Back from the code step to the phone step. */
    fun onChangePhone() {
        if (_uiState.value is SessionUiState.SignIn) {
            _uiState.value = SessionUiState.SignIn()
        }
    }

    private fun load() {
        session?.cancel()
        _uiState.value = SessionUiState.Loading
        session = viewModelScope.launch {
            try {
                profile.refresh()
            } catch (error: AppError) {
                if (error is AppError.Api && error.httpStatus == HTTP_UNAUTHORIZED) {
                    // Not a child of session: clearing the token flips signedIn, which cancels
                    // session, and sign-out must still finish.
                    viewModelScope.launch { auth.signOut() }
                } else {
                    _uiState.value = SessionUiState.Failed(
                        if (error is AppError.Network) R.string.auth_error_network else R.string.auth_error_unknown,
                    )
                }
                return@launch
            }
            profile.me.filterNotNull().collect { _uiState.value = SessionUiState.Ready(it) }
        }
    }

    private companion object {
        const val HTTP_UNAUTHORIZED = 401
    }
}
