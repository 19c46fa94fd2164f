/*
 * Shows the signed-in driver's phone and name from profile.me and signs out. Signing out clears
 * the token, which sends the session gate back to sign-in.
 */
package ru.syrelio.feature.auth.account

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import ru.syrelio.core.data.auth.AuthRepository
import ru.syrelio.core.data.profile.ProfileRepository

@HiltViewModel
class AccountViewModel @Inject constructor(
    private val auth: AuthRepository,
    profile: ProfileRepository,
) : ViewModel() {
    /**
     * Feeds uiState and blocks a second sign-out while one runs.
     */
    private val signingOut = MutableStateFlow(false)

    /**
     * A null profile gives empty phone and name. Upstream stays collected for 5 s after the last
     * collector leaves, e.g. through a rotation.
     */
    val uiState: StateFlow<AccountUiState> =
        combine(profile.me, signingOut) { me, isSigningOut ->
            AccountUiState(
                phone = me?.phone.orEmpty(),
                name = me?.name.orEmpty(),
                isSigningOut = isSigningOut,
            )
        }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(STOP_TIMEOUT_MS), AccountUiState())

    fun signOut() {
        // Repeated taps while a sign-out runs are ignored.
        if (signingOut.value) return
        signingOut.value = true
        viewModelScope.launch {
            try {
                auth.signOut()
            } finally {
                // Reset even when signOut throws or is cancelled, so the button is enabled again.
                signingOut.value = false
            }
        }
    }

    private companion object {
        const val STOP_TIMEOUT_MS = 5_000L
    }
}
