/*
 * The layout the sign-in and account screens share. AuthPage is the page: full size, inside the
 * safe area, children 12 dp apart. AuthForm puts a title, a subtitle, one text field and the last
 * error's message on it, followed by the step's own buttons (phone, code and name steps).
 */
package ru.syrelio.feature.auth

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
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
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

/** A full-size page with [content] in a column, kept clear of the system bars and the keyboard. */
@Composable
internal fun AuthPage(
    modifier: Modifier = Modifier,
    content: @Composable ColumnScope.() -> Unit,
) {
    Surface(modifier = modifier.fillMaxSize()) {
        Column(
            modifier = Modifier
                .safeDrawingPadding()
                .imePadding()
                .padding(24.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            content = content,
        )
    }
}

/**
 * [title], [subtitle], a single-line field labelled [label] (disabled unless [enabled], marked
 * while [errorRes] is set), the [errorRes] message when there is one, then [actions].
 */
@Composable
internal fun AuthForm(
    title: String,
    subtitle: String,
    label: String,
    value: String,
    onValueChange: (String) -> Unit,
    enabled: Boolean,
    errorRes: Int?,
    keyboardOptions: KeyboardOptions,
    modifier: Modifier = Modifier,
    actions: @Composable ColumnScope.() -> Unit,
) {
    AuthPage(modifier) {
        Text(
            text = title,
            style = MaterialTheme.typography.headlineMedium,
        )
        Text(text = subtitle)

        OutlinedTextField(
            value = value,
            onValueChange = onValueChange,
            modifier = Modifier.fillMaxWidth(),
            enabled = enabled,
            label = { Text(text = label) },
            isError = errorRes != null,
            keyboardOptions = keyboardOptions,
            singleLine = true,
        )

        errorRes?.let {
            Text(
                text = stringResource(it),
                color = MaterialTheme.colorScheme.error,
            )
        }

        actions()
    }
}
