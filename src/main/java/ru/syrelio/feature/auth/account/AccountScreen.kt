/*
 * The account screen: the signed-in driver's name and phone, a back button and a sign-out
 * button. AccountRoute wires the view model; AccountScreen only draws the state.
 */
package ru.syrelio.feature.auth.account

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import ru.syrelio.feature.auth.AuthPage
import ru.syrelio.feature.auth.R

/** Stateful entry point: [onBack] leaves the screen; sign-out is left to the session gate. */
@Composable
fun AccountRoute(
    onBack: () -> Unit,
    viewModel: AccountViewModel = hiltViewModel(),
) {
    val state by viewModel.uiState.collectAsStateWithLifecycle()

    AccountScreen(
        state = state,
        onBack = onBack,
        onSignOut = viewModel::signOut,
    )
}

/** Stateless screen: state in, events out. */
@Composable
fun AccountScreen(
    state: AccountUiState,
    onBack: () -> Unit,
    onSignOut: () -> Unit,
    modifier: Modifier = Modifier,
) {
    AuthPage(modifier) {
        // An unset name shows no line rather than an empty one.
        if (state.name.isNotEmpty()) {
            Text(
                text = state.name,
                style = MaterialTheme.typography.headlineMedium,
            )
        }
        Text(
            text = state.phone,
            style = MaterialTheme.typography.titleMedium,
        )

        OutlinedButton(onClick = onBack, modifier = Modifier.fillMaxWidth()) {
            Text(text = stringResource(R.string.account_back))
        }
        Button(
            onClick = onSignOut,
            modifier = Modifier.fillMaxWidth(),
            enabled = !state.isSigningOut,
        ) {
            Text(text = stringResource(R.string.account_sign_out))
        }
    }
}
