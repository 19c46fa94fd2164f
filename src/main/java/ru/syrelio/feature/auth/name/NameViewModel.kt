/*
 * Saves the driver's name, then refreshes the profile so every screen sees it, and emits Saved.
 * A failure shows the error's message.
 */
package ru.syrelio.feature.auth.name

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import ru.syrelio.core.data.profile.ProfileRepository
import ru.syrelio.feature.auth.SingleFieldForm
import ru.syrelio.feature.auth.SingleFieldUiState

@HiltViewModel
class NameViewModel @Inject constructor(
    private val profile: ProfileRepository,
) : ViewModel() {
    private val form = SingleFieldForm<Unit>(viewModelScope)
    val uiState: StateFlow<SingleFieldUiState> = form.uiState

    /** One Unit per successful save. */
    val saved: Flow<Unit> = form.done

    fun onNameChanged(value: String) = form.onValueChanged(value)

    fun save() = form.submit { name ->
        profile.saveName(name.trim())
        profile.refresh()
    }
}
