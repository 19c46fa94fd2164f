/*
 * The first sign-in step: the driver types a phone number and asks for an SMS code. PhoneRoute
 * wires the view model and hands a sent code to the caller; PhoneScreen only draws the state.
 */
package ru.syrelio.feature.auth.phone

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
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

/** Stateful entry point: [onCodeSent] gets the phone the code went to and the resend delay. */
@Composable
fun PhoneRoute(
    onCodeSent: (phone: String, resendIn: Int) -> Unit,
    viewModel: PhoneViewModel = hiltViewModel(),
) {
    val state by viewModel.uiState.collectAsStateWithLifecycle()

    LaunchedEffect(viewModel) {
        viewModel.effects.collect { sent -> onCodeSent(sent.phone, sent.resendIn) }
    }

    PhoneScreen(
        state = state,
        onPhoneChanged = viewModel::onPhoneChanged,
        onSubmit = viewModel::submit,
    )
}

/** Stateless screen: state in, events out. */
@Composable
fun PhoneScreen(
    state: PhoneUiState,
    onPhoneChanged: (String) -> Unit,
    onSubmit: () -> Unit,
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
                text = stringResource(R.string.auth_phone_title),
                style = MaterialTheme.typography.headlineMedium,
            )
            Text(text = stringResource(R.string.auth_phone_subtitle))

            OutlinedTextField(
                value = state.phone,
                onValueChange = onPhoneChanged,
                modifier = Modifier.fillMaxWidth(),
                enabled = !state.isSubmitting,
                label = { Text(text = stringResource(R.string.auth_phone_label)) },
                isError = state.errorRes != null,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone),
                singleLine = true,
            )

            state.errorRes?.let {
                Text(
                    text = stringResource(it),
                    color = MaterialTheme.colorScheme.error,
                )
            }

            Button(
                onClick = onSubmit,
                modifier = Modifier.fillMaxWidth(),
                enabled = state.canSubmit,
            ) {
                Text(text = stringResource(R.string.auth_phone_submit))
            }
        }
    }
}
