/*
 * What the session gate shows: a spinner while the profile loads, sign-in (the phone step, or the
 * code step for a requested code), a load error with retry, or the signed-in user.
 */
package ru.syrelio.feature.auth.session

import ru.syrelio.core.model.Me
import ru.syrelio.feature.auth.code.CodeRequest

sealed interface SessionUiState {
    /** Signed in, the profile is loading (also the state before the first signedIn value). */
    data object Loading : SessionUiState

    /** Signed out: the phone step while [codeRequest] is null, else the code step for it. */
    data class SignIn(val codeRequest: CodeRequest? = null) : SessionUiState

    /** Signed in, but the profile could not be loaded; [messageRes] says why. */
    data class Failed(val messageRes: Int) : SessionUiState

    /** Signed in with a loaded profile; follows later updates of it. */
    data class Ready(val me: Me) : SessionUiState
}
