/*
 * Shows the app's content only for a signed-in driver with a loaded profile. Before that it shows
 * a spinner, the sign-in steps (phone, then code) or a load error with a retry button, as the
 * SessionViewModel's state says. Signing out anywhere brings sign-in back.
 */
package ru.syrelio.feature.auth.session

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import ru.syrelio.core.model.Me
import ru.syrelio.feature.auth.AuthPage
import ru.syrelio.feature.auth.R
import ru.syrelio.feature.auth.code.CodeRoute
import ru.syrelio.feature.auth.phone.PhoneRoute

/** Hands the signed-in driver's [Me] to [content]; otherwise shows sign-in, loading or an error. */
@Composable
fun SessionGate(
    viewModel: SessionViewModel = hiltViewModel(),
    content: @Composable (Me) -> Unit,
) {
    val state by viewModel.uiState.collectAsStateWithLifecycle()

    when (val current = state) {
        SessionUiState.Loading -> SessionLoadingScreen()
        is SessionUiState.Failed -> SessionErrorScreen(
            messageRes = current.messageRes,
            onRetry = viewModel::retry,
        )
        is SessionUiState.SignIn -> {
            val request = current.codeRequest
            if (request == null) {
                PhoneRoute(onCodeSent = viewModel::onCodeSent)
            } else {
                CodeRoute(request = request, onChangePhone = viewModel::onChangePhone)
            }
        }
        is SessionUiState.Ready -> content(current.me)
    }
}

/** Stateless: a spinner while the profile loads. */
@Composable
fun SessionLoadingScreen(modifier: Modifier = Modifier) {
    Surface(modifier = modifier.fillMaxSize()) {
        Box(contentAlignment = Alignment.Center) {
            CircularProgressIndicator()
        }
    }
}

/** Stateless: why the profile did not load, and a retry button. */
@Composable
fun SessionErrorScreen(
    messageRes: Int,
    onRetry: () -> Unit,
    modifier: Modifier = Modifier,
) {
    AuthPage(modifier) {
        Text(
            text = stringResource(messageRes),
            color = MaterialTheme.colorScheme.error,
        )
        Button(onClick = onRetry, modifier = Modifier.fillMaxWidth()) {
            Text(text = stringResource(R.string.session_retry))
        }
    }
}
