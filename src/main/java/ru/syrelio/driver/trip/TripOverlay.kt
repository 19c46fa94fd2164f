/*
 * Draws the driver's trip screen as a full-screen surface whose content is chosen by the kind of
 * TripState: an incoming offer with accept and decline, an active-trip card with stage-specific
 * actions, or a receipt. Buttons do not change state themselves; they report a TripEvent through
 * onEvent, and the caller supplies the next state and the busy flag. The one exception is the
 * navigation button, which launches a maps intent directly. While busy is true the offer and trip
 * buttons are disabled, but the receipt button is not. TripErrorDialog is independent and shows a
 * TripError until the caller clears it from onShown.
 */
package ru.syrelio.driver.trip

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import ru.syrelio.core.model.PaymentMethod
import ru.syrelio.core.model.RideStatus
import ru.syrelio.driver.R

/**
 * Full-screen trip overlay. Renders the offer / active / receipt content
 * scoped to the current [TripState].
 */
@Composable
fun TripOverlay(
    state: TripState,
    busy: Boolean,
    onEvent: (TripEvent) -> Unit,
    modifier: Modifier = Modifier,
) {
    Surface(modifier = modifier.fillMaxSize()) {
        when (state) {
            // The when must cover every TripState, so Idle needs a branch even though it adds
            // nothing; the empty Surface still fills the screen.
            TripState.Idle -> Unit // never rendered
            is TripState.Incoming -> OfferCardContent(state, busy, onEvent)
            is TripState.Active -> ActiveTripContent(state, busy, onEvent)
            is TripState.Receipt -> ReceiptContent(state, onEvent)
        }
    }
}

@Composable
private fun OfferCardContent(
    state: TripState.Incoming,
    busy: Boolean,
    onEvent: (TripEvent) -> Unit,
) {
    Column(
        modifier = Modifier.fillMaxSize().padding(24.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(stringResource(R.string.trip_new_order), style = MaterialTheme.typography.headlineSmall)
        Spacer(Modifier.height(24.dp))
        // The fare is shown exactly as the offer carries it, with no formatting here.
        Text(state.offer.fare, style = MaterialTheme.typography.displaySmall)
        Spacer(Modifier.height(8.dp))
        Text(
            stringResource(R.string.trip_distance_to_pickup, state.offer.distanceM),
            style = MaterialTheme.typography.bodyLarge,
        )
        Spacer(Modifier.height(16.dp))
        // The countdown only changes when the caller passes a new state with a smaller
        // remainingSeconds; nothing in this composable ticks on its own.
        Text(
            stringResource(R.string.trip_expires_in, state.remainingSeconds),
            style = MaterialTheme.typography.headlineSmall,
        )
        Spacer(Modifier.height(32.dp))
        Row(horizontalArrangement = Arrangement.spacedBy(16.dp)) {
            OutlinedButton(
                onClick = { onEvent(TripEvent.DeclineClicked) },
                enabled = !busy,
            ) {
                Text(stringResource(R.string.trip_decline))
            }
            Button(
                onClick = { onEvent(TripEvent.AcceptClicked) },
                enabled = !busy,
            ) {
                Text(stringResource(R.string.trip_accept))
            }
        }
    }
}

@Composable
private fun ActiveTripContent(
    state: TripState.Active,
    busy: Boolean,
    onEvent: (TripEvent) -> Unit,
) {
    val ctx = LocalContext.current
    Card(modifier = Modifier.fillMaxWidth().navigationBarsPadding().padding(16.dp)) {
        Column(
            modifier = Modifier.padding(16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // Stages other than these three get the generic heading and no buttons, because each
            // button block below checks for one exact stage.
            Text(
                when (state.stage) {
                    RideStatus.DRIVER_ASSIGNED -> stringResource(R.string.trip_stage_to_pickup)
                    RideStatus.DRIVER_ARRIVED -> stringResource(R.string.trip_stage_waiting)
                    RideStatus.IN_PROGRESS -> stringResource(R.string.trip_stage_in_progress)
                    else -> stringResource(R.string.trip_stage_generic)
                },
                style = MaterialTheme.typography.headlineSmall,
            )
            Spacer(Modifier.height(16.dp))

            // Navigation and Arrived are only shown while driving to pickup.
            if (state.stage == RideStatus.DRIVER_ASSIGNED) {
                // Navigation skips onEvent and opens the maps app straight away, yet it is still
                // disabled while busy, like the other trip actions.
                Button(
                    onClick = { openNavigator(ctx, state.ride.pickup.lat, state.ride.pickup.lon) },
                    modifier = Modifier.fillMaxWidth(),
                    enabled = !busy,
                ) { Text(stringResource(R.string.trip_navigator)) }
                Spacer(Modifier.height(8.dp))
                Button(
                    onClick = { onEvent(TripEvent.ArrivedClicked) },
                    modifier = Modifier.fillMaxWidth(),
                    enabled = !busy,
                ) { Text(stringResource(R.string.trip_arrived)) }
            }
            if (state.stage == RideStatus.DRIVER_ARRIVED) {
                Button(
                    onClick = { onEvent(TripEvent.StartClicked) },
                    modifier = Modifier.fillMaxWidth(),
                    enabled = !busy,
                ) { Text(stringResource(R.string.trip_start)) }
            }
            if (state.stage == RideStatus.IN_PROGRESS) {
                Button(
                    onClick = { onEvent(TripEvent.FinishClicked) },
                    modifier = Modifier.fillMaxWidth(),
                    enabled = !busy,
                ) {
                    // confirmFinish only changes the label; both labels send the same
                    // FinishClicked. Whoever handles the event decides whether this tap asks for
                    // confirmation or finishes the ride, and sets confirmFinish to match.
                    Text(
                        if (state.confirmFinish) stringResource(R.string.trip_finish_confirm)
                        else stringResource(R.string.trip_finish),
                    )
                }
            }
        }
    }
}

private fun openNavigator(ctx: Context, lat: Double, lon: Double) {
    // geo: URI, handled by whichever maps app is installed.
    val uri = Uri.parse("geo:$lat,$lon?q=$lat,$lon")
    val intent = Intent(Intent.ACTION_VIEW, uri)
    try {
        ctx.startActivity(intent)
    } catch (e: ActivityNotFoundException) {
        // No maps app is installed: the button does nothing and the trip goes on.
    }
}

@Composable
private fun ReceiptContent(state: TripState.Receipt, onEvent: (TripEvent) -> Unit) {
    Column(
        modifier = Modifier.fillMaxSize().padding(24.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(stringResource(R.string.trip_receipt_title), style = MaterialTheme.typography.headlineSmall)
        Spacer(Modifier.height(16.dp))
        // If the ride has no final price yet, the estimate is shown instead; a null finalPrice
        // with an estimate of 350 displays 350. toPlainString avoids exponent form, so a scaled
        // value like 3.5E+2 prints as 350.
        val amount = state.ride.finalPrice ?: state.ride.estimatedPrice
        Text(
            stringResource(R.string.trip_receipt_amount, amount.toPlainString()),
            style = MaterialTheme.typography.displaySmall,
        )
        // The cash note appears only for CASH rides; other payment methods show the amount alone.
        if (state.ride.paymentMethod == PaymentMethod.CASH) {
            Spacer(Modifier.height(8.dp))
            Text(stringResource(R.string.trip_receipt_cash))
        }
        Spacer(Modifier.height(32.dp))
        // The Done button is always enabled, because this screen takes no busy flag.
        Button(onClick = { onEvent(TripEvent.ReceiptDoneClicked) }) {
            Text(stringResource(R.string.trip_receipt_done))
        }
    }
}

@Composable
fun TripErrorDialog(error: TripError?, onShown: () -> Unit) {
    // A null error composes nothing. A non-null error is shown again on every recomposition until
    // the caller clears it in onShown, which runs both when the dialog is dismissed and when OK is
    // tapped.
    if (error == null) return
    AlertDialog(
        onDismissRequest = onShown,
        confirmButton = { TextButton(onClick = onShown) { Text("OK") } },
        text = { Text(stringResource(error.toMessageRes())) },
    )
}

@Composable
@ReadOnlyComposable
private fun TripError.toMessageRes(): Int = when (this) {
    TripError.TOO_FAR -> R.string.trip_error_too_far
    TripError.OFFER_TAKEN -> R.string.trip_error_taken
    TripError.NETWORK -> R.string.error_network
    TripError.UNKNOWN -> R.string.error_unknown
}
