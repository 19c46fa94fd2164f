/*
 * State of the name form: the typed name, whether saving runs and the last error's message.
 */
package ru.syrelio.feature.auth.name

data class NameUiState(
    val name: String = "",
    val isSaving: Boolean = false,
    val errorRes: Int? = null,
) {
    val canSave: Boolean
        get() = name.isNotBlank() && !isSaving
}
