/*
 * State of the phone step: the typed phone, whether a code request is running and the error
 * message of the last failed request.
 */
package ru.syrelio.feature.auth.phone

data class PhoneUiState(
    val phone: String = "",
    val isSubmitting: Boolean = false,
    val errorRes: Int? = null,
) {
    val canSubmit: Boolean
        get() = phone.isNotBlank() && !isSubmitting
}
