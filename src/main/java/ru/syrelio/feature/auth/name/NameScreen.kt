/*
 * The form where the driver enters a name. NameRoute wires the view model and calls onSaved after
 * a successful save; NameScreen only draws the state.
 */
package ru.syrelio.feature.auth.name

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import ru.syrelio.feature.auth.AuthForm
import ru.syrelio.feature.auth.R
import ru.syrelio.feature.auth.SingleFieldUiState

/** Stateful entry point: [onSaved] runs once the name is saved and the profile refreshed. */
@Composable
fun NameRoute(
    onSaved: () -> Unit,
    viewModel: NameViewModel = hiltViewModel(),
) {
    val state by viewModel.uiState.collectAsStateWithLifecycle()

    LaunchedEffect(viewModel) {
        viewModel.saved.collect { onSaved() }
    }

    NameScreen(
        state = state,
        onNameChanged = viewModel::onNameChanged,
        onSave = viewModel::save,
    )
}

/** Stateless screen: state (the typed name) in, events out. */
@Composable
fun NameScreen(
    state: SingleFieldUiState,
    onNameChanged: (String) -> Unit,
    onSave: () -> Unit,
    modifier: Modifier = Modifier,
) {
    AuthForm(
        title = stringResource(R.string.auth_name_title),
        subtitle = stringResource(R.string.auth_name_subtitle),
        label = stringResource(R.string.auth_name_label),
        value = state.value,
        onValueChange = onNameChanged,
        enabled = !state.isSubmitting,
        errorRes = state.errorRes,
        keyboardOptions = KeyboardOptions(capitalization = KeyboardCapitalization.Words),
        modifier = modifier,
    ) {
        Button(onClick = onSave, modifier = Modifier.fillMaxWidth(), enabled = state.canSubmit) {
            Text(text = stringResource(R.string.auth_name_submit))
        }
    }
}
