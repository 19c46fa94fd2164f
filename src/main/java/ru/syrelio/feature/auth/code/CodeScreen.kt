/*
 * The second sign-in step: the driver types the SMS code sent to the phone shown in the subtitle.
 * The code is verified as soon as it is complete. Until the resend delay is over a countdown is
 * shown, then a button asking for a new code; another button goes back to the phone step.
 */
package ru.syrelio.feature.auth.code

import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import ru.syrelio.feature.auth.AuthForm
import ru.syrelio.feature.auth.R

/** Stateful entry point for the code step of [request]. */
@Composable
fun CodeRoute(
    request: CodeRequest,
    onChangePhone: () -> Unit,
    viewModel: CodeViewModel = hiltViewModel(),
) {
    val state by viewModel.uiState.collectAsStateWithLifecycle()

    LaunchedEffect(request) { viewModel.start(request) }

    CodeScreen(
        state = state,
        onCodeChanged = viewModel::onCodeChanged,
        onResend = viewModel::resend,
        onChangePhone = onChangePhone,
    )
}

/** Stateless screen: state in, events out. */
@Composable
fun CodeScreen(
    state: CodeUiState,
    onCodeChanged: (String) -> Unit,
    onResend: () -> Unit,
    onChangePhone: () -> Unit,
    modifier: Modifier = Modifier,
) {
    AuthForm(
        title = stringResource(R.string.auth_code_title),
        subtitle = stringResource(R.string.auth_code_subtitle, state.phone),
        label = stringResource(R.string.auth_code_label),
        value = state.code,
        onValueChange = onCodeChanged,
        enabled = !state.isVerifying,
        errorRes = state.errorRes,
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
        modifier = modifier,
    ) {
        if (state.secondsLeft > 0) {
            Text(text = stringResource(R.string.auth_code_resend_in, state.secondsLeft))
        } else {
            TextButton(onClick = onResend, enabled = state.canResend) {
                Text(text = stringResource(R.string.auth_code_resend))
            }
        }

        TextButton(onClick = onChangePhone) {
            Text(text = stringResource(R.string.auth_code_change_phone))
        }
    }
}
