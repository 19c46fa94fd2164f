/*
 * Renders driver onboarding. A route composable collects the view model's state, passes it to a
 * stateless screen, and turns checklist taps into navigation callbacks or a document-source
 * dialog. Document steps go through one of two activity-result launchers: a file picker, or a
 * camera capture into a FileProvider URI. Each launcher reads the pending document back from
 * saveable state before it sends an Upload event. The screen always shows the status card, shows
 * the checklist only while pending, then any error and a refresh action, with small private
 * mappers turning enums into string resources.
 */
package ru.syrelio.driver.onboarding

import android.content.Context
import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.core.content.FileProvider
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import java.io.File
import ru.syrelio.core.designsystem.theme.TaxiTheme
import ru.syrelio.core.model.DocumentType
import ru.syrelio.core.model.DriverStatus
import ru.syrelio.core.model.OnboardingItem
import ru.syrelio.driver.R

/**
 * The onboarding route: shows the driver's status and, while pending, the checklist of steps.
 *
 * Each required document opens a chooser between a camera capture into the app's cache (surfaced via
 * FileProvider) and a file picker; the chosen content is handed to the view model as an upload event.
 *
 * Once the status is [DriverStatus.APPROVED] the status card offers the action to continue.
 */
@Composable
fun OnboardingRoute(
    onEditName: () -> Unit,
    onEditVehicle: () -> Unit,
    onApproved: () -> Unit,
    onOpenAccount: () -> Unit,
    viewModel: OnboardingViewModel = hiltViewModel(),
) {
    // Collection pauses when the lifecycle drops below started, and the screen keeps the last
    // state until it resumes.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    // Read here because newCaptureUri runs inside a click callback, where composition locals
    // cannot be read.
    val context = LocalContext.current

    // The document the driver is currently choosing a source for; survives rotation so an open picker
    // is not silently dropped mid-choice.
    var pickerFor by rememberSaveable { mutableStateOf<DocumentType?>(null) }
    // The camera capture in flight: the document plus the cache file the camera writes into. Held here
    // so the result launcher can find both once the camera app returns.
    var pendingCapture by rememberSaveable { mutableStateOf<Pair<DocumentType, String>?>(null) }

    // The callback reads pickerFor when the picker returns, so the type must still be set then.
    // The file branch of the dialog does not clear it before launching, which leaves it set for
    // this callback.
    val documentPicker = rememberLauncherForActivityResult(
        ActivityResultContracts.OpenDocument(),
    ) { uri ->
        val type = pickerFor
        // A null uri means the driver backed out, and without a selected type the result is
        // dropped as well.
        if (uri != null && type != null) {
            // The content URI goes to the view model as a string, and this screen reads no bytes
            // itself.
            viewModel.onEvent(OnboardingEvent.Upload(type, uri.toString()))
        }
        // Cleared after a pick or a cancel alike, which also closes the source dialog.
        pickerFor = null
    }

    // TakePicture returns only whether an image was saved to the supplied URI, so the target URI
    // has to be remembered separately in pendingCapture.
    val cameraCapture = rememberLauncherForActivityResult(
        ActivityResultContracts.TakePicture(),
    ) { saved ->
        val capture = pendingCapture
        if (capture != null) {
            val (type, uriString) = capture
            // Example: after choosing the camera for a taxi permit, pendingCapture holds
            // TAXI_PERMIT and the content URI string. A true result uploads that pair, and false
            // uploads nothing.
            if (saved) viewModel.onEvent(OnboardingEvent.Upload(type, uriString))
        }
        // Cleared whether or not the capture succeeded, so a later result cannot reuse a stale
        // target.
        pendingCapture = null
    }

    OnboardingScreen(
        state = uiState,
        onEvent = viewModel::onEvent,
        onStepClick = { step ->
            when (step) {
                // Name and vehicle leave the screen through navigation callbacks. Only document
                // steps stay here, opening the source dialog by setting pickerFor.
                OnboardingItem.Name -> onEditName()
                OnboardingItem.Vehicle -> onEditVehicle()
                is OnboardingItem.Document -> pickerFor = step.type
            }
        },
        onApproved = onApproved,
        onOpenAccount = onOpenAccount,
    )

    // The dialog is shown exactly while pickerFor is non-null, so every path that ends a choice
    // has to clear it.
    pickerFor?.let { type ->
        DocumentSourceDialog(
            type = type,
            onCamera = {
                // A fresh cache file per capture; the camera writes to this URI directly.
                val target = newCaptureUri(context)
                pendingCapture = type to target.toString()
                pickerFor = null
                cameraCapture.launch(target)
            },
            onFile = {
                documentPicker.launch(arrayOf("image/jpeg", "image/png", "application/pdf"))
            },
            onDismiss = { pickerFor = null },
        )
    }
}

/**
 * Stateless: everything comes from state and callbacks, which lets the preview render it without a
 * view model.
 */
@Composable
fun OnboardingScreen(
    state: OnboardingUiState,
    onEvent: (OnboardingEvent) -> Unit,
    onStepClick: (OnboardingItem) -> Unit,
    onApproved: () -> Unit,
    onOpenAccount: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Surface(modifier = modifier.fillMaxSize()) {
        // The 24 dp padding sits inside the scroll, so it scrolls with the content, while the
        // safe-drawing insets stay fixed outside it.
        Column(
            modifier = Modifier
                .safeDrawingPadding()
                .verticalScroll(rememberScrollState())
                .padding(24.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    text = stringResource(R.string.onboarding_title),
                    style = MaterialTheme.typography.headlineMedium,
                    modifier = Modifier.weight(1f),
                )
                TextButton(onClick = onOpenAccount) {
                    Text(text = stringResource(R.string.home_account))
                }
            }

            StatusCard(status = state.status, onApproved = onApproved)

            // Checklist rows appear only while PENDING, so approved and blocked drivers see just
            // the status card.
            if (state.status == DriverStatus.PENDING) {
                // The non-null check matters for name and vehicle rows. Their cast yields a null
                // type, and null == null would mark them busy whenever nothing is uploading. With
                // the check, only the document row whose type equals state.uploading shows the
                // spinner.
                state.items.forEach { item ->
                    val busy = state.uploading != null &&
                        (item.step as? OnboardingItem.Document)?.type == state.uploading
                    ChecklistRow(
                        item = item,
                        isUploading = busy,
                        onClick = { onStepClick(item.step) },
                    )
                }
            }

            // The message and its dismiss button appear together only while errorRes is set.
            // Dismissing sends an event, and nothing is cleared locally.
            state.errorRes?.let { res ->
                Text(
                    text = stringResource(res),
                    color = MaterialTheme.colorScheme.error,
                )
                TextButton(onClick = { onEvent(OnboardingEvent.DismissError) }) {
                    Text(text = stringResource(R.string.ok))
                }
            }

            // Disabled while isRefreshing is true, so taps cannot send another Refresh until the
            // current one finishes.
            TextButton(
                onClick = { onEvent(OnboardingEvent.Refresh) },
                enabled = !state.isRefreshing,
            ) {
                Text(text = stringResource(R.string.onboarding_refresh))
            }
        }
    }
}

/**
 * Title and description both follow the status. The continue button exists only for APPROVED and
 * just calls onApproved.
 */
@Composable
private fun StatusCard(status: DriverStatus, onApproved: () -> Unit) {
    Card(modifier = Modifier.fillMaxWidth()) {
        Column(
            modifier = Modifier.padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            Text(
                text = stringResource(titleRes(status)),
                style = MaterialTheme.typography.titleLarge,
            )
            Text(
                text = stringResource(descriptionRes(status)),
                style = MaterialTheme.typography.bodyMedium,
            )
            if (status == DriverStatus.APPROVED) {
                Button(onClick = onApproved, modifier = Modifier.fillMaxWidth()) {
                    Text(text = stringResource(R.string.onboarding_start_work))
                }
            }
        }
    }
}

/**
 * A row is never clickable while its own upload runs, even if it is otherwise actionable. For
 * example, a REJECTED permit with no upload in progress opens the source dialog again, while the
 * same permit mid-upload ignores taps and shows a spinner.
 */
@Composable
private fun ChecklistRow(item: ChecklistItem, isUploading: Boolean, onClick: () -> Unit) {
    // To-do and rejected steps are actionable; name and vehicle can always be edited.
    val actionable = item.state == StepState.TODO || item.state == StepState.REJECTED ||
        item.step == OnboardingItem.Name || item.step == OnboardingItem.Vehicle
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(enabled = actionable && !isUploading, onClick = onClick)
            .padding(vertical = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Column(modifier = Modifier.weight(1f)) {
            Text(
                text = stringResource(titleRes(item.step)),
                style = MaterialTheme.typography.bodyLarge,
            )
            val label = stringResource(labelRes(item.state))
            // With a reject reason, label L and reason R render as "L: R"; otherwise only the
            // label is shown.
            Text(
                text = item.rejectReason?.let { "$label: $it" } ?: label,
                style = MaterialTheme.typography.bodySmall,
                color = if (item.state == StepState.REJECTED) {
                    MaterialTheme.colorScheme.error
                } else {
                    MaterialTheme.colorScheme.onSurfaceVariant
                },
            )
        }
        if (isUploading) {
            CircularProgressIndicator(modifier = Modifier.size(20.dp), strokeWidth = 2.dp)
        }
    }
}

/**
 * Camera sits in the confirm slot and file in the dismiss slot, while tapping outside only calls
 * onDismiss. The title reuses the checklist title by wrapping the type in an
 * OnboardingItem.Document.
 */
@Composable
private fun DocumentSourceDialog(
    type: DocumentType,
    onCamera: () -> Unit,
    onFile: () -> Unit,
    onDismiss: () -> Unit,
) {
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(text = stringResource(titleRes(OnboardingItem.Document(type)))) },
        text = { Text(text = stringResource(R.string.onboarding_document_hint)) },
        confirmButton = {
            TextButton(onClick = onCamera) {
                Text(text = stringResource(R.string.onboarding_take_photo))
            }
        },
        dismissButton = {
            TextButton(onClick = onFile) {
                Text(text = stringResource(R.string.onboarding_choose_file))
            }
        },
    )
}

/**
 * This when is exhaustive, so a new status will not compile until it is mapped here and in
 * descriptionRes.
 */
private fun titleRes(status: DriverStatus): Int = when (status) {
    DriverStatus.PENDING -> R.string.status_pending
    DriverStatus.APPROVED -> R.string.status_approved
    DriverStatus.BLOCKED -> R.string.status_blocked
}

private fun descriptionRes(status: DriverStatus): Int = when (status) {
    DriverStatus.PENDING -> R.string.status_pending_description
    DriverStatus.APPROVED -> R.string.status_approved_description
    DriverStatus.BLOCKED -> R.string.status_blocked_description
}

/**
 * Each step state has its own label, and REJECTED is also the state that ChecklistRow colours with
 * the error colour.
 */
private fun labelRes(state: StepState): Int = when (state) {
    StepState.TODO -> R.string.step_todo
    StepState.IN_REVIEW -> R.string.step_in_review
    StepState.DONE -> R.string.step_done
    StepState.REJECTED -> R.string.step_rejected
}

/**
 * Shared by the checklist rows and the source dialog. Document titles are chosen by the nested
 * document type.
 */
private fun titleRes(item: OnboardingItem): Int = when (item) {
    OnboardingItem.Name -> R.string.step_name
    OnboardingItem.Vehicle -> R.string.step_vehicle
    is OnboardingItem.Document -> when (item.type) {
        DocumentType.DRIVER_LICENSE -> R.string.document_driver_license
        DocumentType.VEHICLE_REGISTRATION -> R.string.document_vehicle_registration
        DocumentType.TAXI_PERMIT -> R.string.document_taxi_permit
    }
}

/**
 * Creates the captures folder on demand, and mkdirs does nothing when it already exists. Each file
 * is named by the current millisecond time. The URI comes from FileProvider under the package name
 * plus ".files", which must match a provider the app declares with a path covering this cache
 * folder.
 */
private fun newCaptureUri(context: Context): Uri {
    val dir = File(context.cacheDir, "captures").apply { mkdirs() }
    val file = File(dir, "document-${System.currentTimeMillis()}.jpg")
    return FileProvider.getUriForFile(context, "${context.packageName}.files", file)
}

/**
 * Only the status is set, so every other field takes OnboardingUiState's defaults and the
 * checklist shows whatever items those defaults hold.
 */
@Preview(showBackground = true)
@Composable
private fun OnboardingPreview() {
    TaxiTheme {
        OnboardingScreen(
            state = OnboardingUiState(status = DriverStatus.PENDING),
            onEvent = {},
            onStepClick = {},
            onApproved = {},
            onOpenAccount = {},
        )
    }
}
