/*
 * State of the code step: the phone the code went to, the typed digits, the seconds left before a
 * new code may be asked for, the running verify or resend, and the last error's message.
 */
package ru.syrelio.feature.auth.code

data class CodeUiState(
    val phone: String = "",
    val code: String = "",
    val secondsLeft: Int = 0,
    val isVerifying: Boolean = false,
    val isResending: Boolean = false,
    val errorRes: Int? = null,
) {
    /** A new code may be asked for once the countdown is over. */
    val canResend: Boolean
        get() = secondsLeft == 0 && !isResending && !isVerifying
}
