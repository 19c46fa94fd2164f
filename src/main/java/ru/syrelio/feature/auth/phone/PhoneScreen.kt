/*
 * The first sign-in step: the driver types a phone number and asks for an SMS code. PhoneRoute
 * wires the view model and hands a sent code to the caller; PhoneScreen only draws the state.
 */
package ru.syrelio.feature.auth.phone

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.Text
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
import ru.syrelio.feature.auth.SingleFieldUiState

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

/** Stateless screen: state (the typed phone) in, events out. */
@Composable
fun PhoneScreen(
    state: SingleFieldUiState,
    onPhoneChanged: (String) -> Unit,
    onSubmit: () -> Unit,
    modifier: Modifier = Modifier,
) {
    AuthForm(
        title = stringResource(R.string.auth_phone_title),
        subtitle = stringResource(R.string.auth_phone_subtitle),
        label = stringResource(R.string.auth_phone_label),
        value = state.value,
        onValueChange = onPhoneChanged,
        enabled = !state.isSubmitting,
        errorRes = state.errorRes,
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone),
        modifier = modifier,
    ) {
        Button(onClick = onSubmit, modifier = Modifier.fillMaxWidth(), enabled = state.canSubmit) {
            Text(text = stringResource(R.string.auth_phone_submit))
        }
    }
}
