/*
 * Draws the driver's home screen: a full-screen map, a top card with the online switch and the
 * account link, a recenter button, the trip overlay and two error dialogs. HomeRoute collects
 * state from HomeViewModel and TripViewModel and passes that state and their event handlers to
 * HomeScreen, which holds no state of its own and reports every user action as an event. Going
 * online goes through goOnLine. If fine location permission is already granted, it sends
 * LineToggleClicked at once. Otherwise the system permission request runs, and its result comes
 * back as either that same toggle event or LocationPermissionDenied.
 */
package ru.syrelio.driver.home

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.SmallFloatingActionButton
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import ru.syrelio.core.map.TaxiMap
import ru.syrelio.driver.R
import ru.syrelio.driver.trip.TripErrorDialog
import ru.syrelio.driver.trip.TripEvent
import ru.syrelio.driver.trip.TripOverlay
import ru.syrelio.driver.trip.TripState
import ru.syrelio.driver.trip.TripUiState
import ru.syrelio.driver.trip.TripViewModel

/** Стартовый роут водителя: онлайн-карта, переключатель онлайн, смена поездки. */
@Composable
fun HomeRoute(
    onOpenAccount: () -> Unit,
    viewModel: HomeViewModel = hiltViewModel(),
) {
    // Collection pauses while the lifecycle is below STARTED, so state updates are not processed
    // while the screen is hidden.
    val state by viewModel.uiState.collectAsStateWithLifecycle()
    // The trip view model is fetched here rather than taken as a parameter, so callers of
    // HomeScreen can rely on its default idle trip state and no-op handler.
    val tripViewModel: TripViewModel = hiltViewModel()
    val tripState by tripViewModel.uiState.collectAsStateWithLifecycle()
    HomeScreen(
        state = state,
        onEvent = viewModel::onEvent,
        onOpenAccount = onOpenAccount,
        tripState = tripState,
        onTripEvent = tripViewModel::onEvent,
    )
}

@Composable
fun HomeScreen(
    state: HomeUiState,
    onEvent: (HomeEvent) -> Unit,
    onOpenAccount: () -> Unit,
    tripState: TripUiState = TripUiState(),
    onTripEvent: (TripEvent) -> Unit = {},
    modifier: Modifier = Modifier,
) {
    val context = LocalContext.current
    // The launcher is remembered across recompositions. A granted result sends the same
    // LineToggleClicked that goOnLine sends when permission is already held, so the view model
    // handles going online through a single event.
    val permissionLauncher =
        rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
            onEvent(if (granted) HomeEvent.LineToggleClicked else HomeEvent.LocationPermissionDenied)
        }
    Box(modifier = modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
        TaxiMap(styles = state.styles, camera = state.camera, modifier = Modifier.fillMaxSize())
        // Top overlay: compact card with the on-line toggle and the account link.
        Column(
            modifier =
                Modifier
                    .align(Alignment.TopCenter)
                    .fillMaxWidth()
                    .statusBarsPadding()
                    .padding(16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Card(modifier = Modifier.fillMaxWidth()) {
                Row(
                    modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Column(modifier = Modifier.weight(1f)) {
                        Text(
                            stringResource(if (state.onLine) R.string.home_on_line else R.string.home_off_line),
                        )
                        TextButton(onClick = onOpenAccount) {
                            Text(stringResource(R.string.home_account))
                        }
                    }
                    // The switch only shows state.onLine. Flipping it sends an event and changes
                    // nothing locally, so it stays in place until the view model updates the
                    // state. For example, tapping it while offline gives goOnline = true and goes
                    // through the permission check, while tapping it while online sends the toggle
                    // directly. The switch is disabled while busy, which blocks repeated toggles
                    // during a pending request.
                    Switch(
                        checked = state.onLine,
                        onCheckedChange = { goOnline ->
                            if (goOnline) goOnLine(context, onEvent, permissionLauncher)
                            else onEvent(HomeEvent.LineToggleClicked)
                        },
                        enabled = !state.busy,
                    )
                }
            }
        }
        // The button only sends RecenterClicked and does not move the map itself. TaxiMap shows
        // whatever state.camera holds.
        SmallFloatingActionButton(
            onClick = { onEvent(HomeEvent.RecenterClicked) },
            modifier = Modifier.align(Alignment.BottomEnd).navigationBarsPadding().padding(16.dp),
        ) {
            Text("•")
        }
    }
    // The trip overlay is hidden only while the trip state is Idle.
    if (tripState.state != TripState.Idle) {
        TripOverlay(state = tripState.state, busy = tripState.busy, onEvent = onTripEvent)
    }
    // TripErrorDialog is called on every composition with an error that may be null. Dismissing it
    // sends ErrorShown so the trip view model can clear the error.
    TripErrorDialog(error = tripState.error, onShown = { onTripEvent(TripEvent.ErrorShown) })
    // Both dismissing and pressing OK only send ErrorShown, so the dialog stays visible until the
    // view model clears state.error.
    state.error?.let { error ->
        AlertDialog(
            onDismissRequest = { onEvent(HomeEvent.ErrorShown) },
            confirmButton = {
                TextButton(onClick = { onEvent(HomeEvent.ErrorShown) }) { Text("OK") }
            },
            text = { Text(stringResource(error.toMessageRes())) },
        )
    }
}

/** На линию нужен FINE-геолок; без него сначала запрашиваем разрешение. */
private fun goOnLine(
    context: Context,
    onEvent: (HomeEvent) -> Unit,
    permissionLauncher: ManagedActivityResultLauncher<String, Boolean>,
) {
    // Permission is checked again on every switch-on rather than cached, because it can be revoked
    // while the app is running.
    if (hasFineLocation(context)) {
        onEvent(HomeEvent.LineToggleClicked)
    } else {
        permissionLauncher.launch(Manifest.permission.ACCESS_FINE_LOCATION)
    }
}

private fun hasFineLocation(context: Context): Boolean =
    ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) ==
        PackageManager.PERMISSION_GRANTED

/**
 * The when covers every HomeError value with no else branch, so adding a new value fails to
 * compile until it gets a message resource here.
 */
@Composable
private fun HomeError.toMessageRes(): Int =
    when (this) {
        HomeError.NETWORK -> R.string.error_network
        HomeError.NEEDS_APPROVAL -> R.string.home_error_approval
        HomeError.VEHICLE_REQUIRED -> R.string.home_error_vehicle
        HomeError.LOCATION_PERMISSION -> R.string.home_error_location
        HomeError.UNKNOWN -> R.string.error_unknown
    }
