/*
 * Builds the vehicle details form, with one text field per VehicleField, a chip per CarClass and a
 * Save button, all drawn from a VehicleUiState. VehicleRoute collects the view model's state and
 * one-shot effects and passes the state into the stateless VehicleScreen. Every user action
 * becomes a VehicleEvent sent through onEvent, so the screen never changes its own state. The
 * private mapping functions turn enum entries into string resources for labels and hints.
 */
package ru.syrelio.driver.vehicle

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.FilterChip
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
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import ru.syrelio.core.designsystem.theme.TaxiTheme
import ru.syrelio.core.model.CarClass
import ru.syrelio.driver.R

/** Stateful entry point: collects state, routes one-shot effects, owns navigation wiring. */
@Composable
fun VehicleRoute(
    onDone: () -> Unit,
    viewModel: VehicleViewModel = hiltViewModel(),
) {
    // Collection follows the lifecycle, so state updates stop reaching the UI while the screen is
    // below the started state.
    val state by viewModel.uiState.collectAsStateWithLifecycle()

    // Keyed on the view model, so the effect collector starts once per view model instance and is
    // not restarted by recompositions caused by state changes.
    LaunchedEffect(viewModel) {
        viewModel.effects.collect { effect ->
            when (effect) {
                // A Saved effect and the back button both call the same onDone callback, so
                // leaving by either path goes to the same place.
                VehicleEffect.Saved -> onDone()
            }
        }
    }

    VehicleScreen(
        state = state,
        onEvent = viewModel::onEvent,
        onBack = onDone,
    )
}

/** Stateless screen: state in, events out. Preview-friendly. */
@Composable
fun VehicleScreen(
    state: VehicleUiState,
    onEvent: (VehicleEvent) -> Unit,
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Surface(modifier = modifier.fillMaxSize()) {
        Column(
            modifier = Modifier
                // imePadding + verticalScroll keep the focused field visible
                // above the keyboard and the Save button reachable.
                .safeDrawingPadding()
                .imePadding()
                .verticalScroll(rememberScrollState())
                .padding(24.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // Back affordance in place of a top app bar.
            TextButton(onClick = onBack) { Text(text = "←") }

            Text(
                text = stringResource(R.string.vehicle_title),
                style = MaterialTheme.typography.headlineMedium,
            )

            // Fields appear in enum declaration order. A field with no entry in state.values shows
            // an empty string, and every field is disabled while isLoading is true.
            for (field in VehicleField.entries) {
                val error = state.fieldErrors[field]
                OutlinedTextField(
                    value = state.values[field].orEmpty(),
                    onValueChange = { onEvent(VehicleEvent.FieldChanged(field, it)) },
                    modifier = Modifier.fillMaxWidth(),
                    enabled = !state.isLoading,
                    label = { Text(text = stringResource(field.labelRes())) },
                    supportingText = if (error != null) {
                        { Text(text = stringResource(error)) }
                    } else {
                        // A field error replaces the hint. Only PLATE has a hint, so other valid
                        // fields pass null and get no supporting text slot.
                        field.hintRes()?.let { hint ->
                            { Text(text = stringResource(hint)) }
                        }
                    },
                    isError = error != null,
                    keyboardOptions = KeyboardOptions(
                        capitalization = when (field) {
                            // PLATE capitalizes every character, which suits registration plates
                            // such as the one in the preview. All other fields capitalize only the
                            // start of sentences.
                            VehicleField.PLATE -> KeyboardCapitalization.Characters
                            else -> KeyboardCapitalization.Sentences
                        },
                        keyboardType = when (field) {
                            // YEAR only requests a numeric keyboard. The value is still a String
                            // in state.values and is not checked here.
                            VehicleField.YEAR -> KeyboardType.Number
                            else -> KeyboardType.Text
                        },
                    ),
                    singleLine = true,
                )
            }

            Text(
                text = stringResource(R.string.vehicle_class),
                style = MaterialTheme.typography.titleSmall,
            )
            Row(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // One chip is drawn per CarClass entry. A chip is highlighted only when it equals
                // state.carClass, so when the state matches no entry none of the chips is
                // selected.
                for (carClass in CarClass.entries) {
                    FilterChip(
                        selected = state.carClass == carClass,
                        onClick = { onEvent(VehicleEvent.CarClassSelected(carClass)) },
                        label = {
                            Text(
                                text = stringResource(carClass.labelRes()),
                            )
                        },
                    )
                }
            }

            // A form-level error appears above the Save button only while errorRes is non-null.
            state.errorRes?.let {
                Text(
                    text = stringResource(it),
                    color = MaterialTheme.colorScheme.error,
                )
            }

            // Whether Save is clickable depends entirely on state.canSave. The screen leaves only
            // after the view model emits Saved, not on the click itself.
            Button(
                onClick = { onEvent(VehicleEvent.Save) },
                modifier = Modifier.fillMaxWidth(),
                enabled = state.canSave,
            ) {
                Text(text = stringResource(R.string.vehicle_save))
            }
        }
    }
}

// Enum-to-string-resource mappings, kept in the UI layer.
private fun VehicleField.labelRes(): Int = when (this) {
    // The when has no else branch, so adding a VehicleField entry will not compile until it is
    // given a label here.
    VehicleField.MAKE -> R.string.vehicle_make
    VehicleField.MODEL -> R.string.vehicle_model
    VehicleField.COLOR -> R.string.vehicle_color
    VehicleField.PLATE -> R.string.vehicle_plate
    VehicleField.YEAR -> R.string.vehicle_year
}

/**
 * Returning null is how a field opts out of having a hint.
 */
private fun VehicleField.hintRes(): Int? = when (this) {
    VehicleField.PLATE -> R.string.vehicle_plate_hint
    else -> null
}

/**
 * Exhaustive like the field labels, so every new CarClass entry needs a label resource added here.
 */
private fun CarClass.labelRes(): Int = when (this) {
    CarClass.ECONOMY -> R.string.car_class_economy
    CarClass.COMFORT -> R.string.car_class_comfort
}

@Preview(name = "vehicle - light", showBackground = true)
@Composable
private fun VehiclePreview() {
    TaxiTheme {
        // Only values are set, so every other part of the state takes whatever defaults
        // VehicleUiState declares. The event and back lambdas do nothing, so typing in the preview
        // leaves the fields unchanged.
        VehicleScreen(
            state = VehicleUiState(
                values = mapOf(
                    VehicleField.MAKE to "Kia",
                    VehicleField.MODEL to "Rio",
                    VehicleField.COLOR to "Серый",
                    VehicleField.PLATE to "А123ВС777",
                    VehicleField.YEAR to "2019",
                ),
            ),
            onEvent = {},
            onBack = {},
        )
    }
}
