/*
 * Saves the driver's name, then refreshes the profile so every screen sees it, and emits Saved.
 * A failure shows the error's message.
 */
package ru.syrelio.feature.auth.name

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import ru.syrelio.core.data.profile.ProfileRepository
import ru.syrelio.core.model.AppError
import ru.syrelio.feature.auth.toMessageRes

@HiltViewModel
class NameViewModel @Inject constructor(
    private val profile: ProfileRepository,
) : ViewModel() {
    private val _uiState = MutableStateFlow(NameUiState())
    val uiState: StateFlow<NameUiState> = _uiState.asStateFlow()

    /** One Unit per successful save. */
    private val _saved = Channel<Unit>(Channel.BUFFERED)
    val saved: Flow<Unit> = _saved.receiveAsFlow()

    fun onNameChanged(value: String) {
        _uiState.update { it.copy(name = value, errorRes = null) }
    }

    fun save() {
        val state = _uiState.value
        if (!state.canSave) return

        _uiState.update { it.copy(isSaving = true, errorRes = null) }
        viewModelScope.launch {
            try {
                profile.saveName(state.name.trim())
                profile.refresh()
                _saved.send(Unit)
            } catch (error: AppError) {
                _uiState.update { it.copy(errorRes = error.toMessageRes()) }
            } finally {
                _uiState.update { it.copy(isSaving = false) }
            }
        }
    }
}
