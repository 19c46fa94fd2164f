/*
 * Holds composable lambdas as single shared instances: two button-label texts for back and save,
 * and a render of the vehicle screen.
 */
package ru.syrelio.driver.vehicle

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import ru.syrelio.driver.R

internal object VehicleScreenLambdas {
  val backLabel: @Composable RowScope.() -> Unit = @Composable {
    Text(text = stringResource(id = R.string.back))
  }

  val saveLabel: @Composable RowScope.() -> Unit = @Composable {
    Text(text = stringResource(id = R.string.vehicle_save))
  }

  /**
   * Renders the vehicle screen with default state; the empty callbacks make intents and back
   * presses do nothing.
   */
  val defaultScreen: @Composable () -> Unit = @Composable {
    VehicleScreen(
      state = VehicleUiState(),
      onEvent = {},
      onBack = {},
    )
  }
}
