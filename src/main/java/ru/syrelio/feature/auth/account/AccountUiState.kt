/*
 * What the account screen shows: the signed-in phone, the name ("" when unset) and whether
 * sign-out is running.
 */
package ru.syrelio.feature.auth.account

data class AccountUiState(
    val phone: String = "",
    val name: String = "",
    val isSigningOut: Boolean = false,
)
