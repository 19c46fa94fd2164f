/*
 * The second sign-in step: the driver types the SMS code sent to the phone shown in the subtitle.
 * The code is verified as soon as it is complete. Until the resend delay is over a countdown is
 * shown, then a button asking for a new code; another button goes back to the phone step.
 */
package ru.syrelio.feature.auth.code

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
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
    Surface(modifier = modifier.fillMaxSize()) {
        Column(
            modifier = Modifier
                .safeDrawingPadding()
                .imePadding()
                .padding(24.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            Text(
                text = stringResource(R.string.auth_code_title),
                style = MaterialTheme.typography.headlineMedium,
            )
            Text(text = stringResource(R.string.auth_code_subtitle, state.phone))

            OutlinedTextField(
                value = state.code,
                onValueChange = onCodeChanged,
                modifier = Modifier.fillMaxWidth(),
                enabled = !state.isVerifying,
                label = { Text(text = stringResource(R.string.auth_code_label)) },
                isError = state.errorRes != null,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                singleLine = true,
            )

            state.errorRes?.let {
                Text(
                    text = stringResource(it),
                    color = MaterialTheme.colorScheme.error,
                )
            }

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
}
