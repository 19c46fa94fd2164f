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
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import ru.syrelio.core.data.auth.AuthRepository
import ru.syrelio.feature.auth.SingleFieldForm
import ru.syrelio.feature.auth.SingleFieldUiState

/** A code was sent to [phone]; a new one may be asked for after [resendIn] seconds. */
data class CodeSent(val phone: String, val resendIn: Int)

@HiltViewModel
class PhoneViewModel @Inject constructor(
    private val auth: AuthRepository,
) : ViewModel() {
    private val form = SingleFieldForm<CodeSent>(viewModelScope)
    val uiState: StateFlow<SingleFieldUiState> = form.uiState
    val effects: Flow<CodeSent> = form.done

    fun onPhoneChanged(value: String) = form.onValueChanged(value)

    fun submit() = form.submit { typed ->
        // Spaces, dashes and brackets typed for readability are dropped: the server wants
        // "+" and digits only.
        val phone = typed.filter { it.isDigit() || it == '+' }
        CodeSent(phone, auth.requestCode(phone))
    }
}
