/*
 * Drives the driver onboarding screen. While the screen is observed it reloads the profile and the
 * document list every POLL_INTERVAL_MS. It merges the profile, those documents and some local
 * flags into one OnboardingUiState, and it runs document uploads. refresh and upload write into
 * the documents and transientState flows. The combine in state rebuilds the UI state whenever
 * either of those or profile.me changes, and uiState shares the result through stateIn.
 */
package ru.syrelio.driver.onboarding

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import ru.syrelio.core.data.driver.DriverRepository
import ru.syrelio.core.data.profile.ProfileRepository
import ru.syrelio.core.model.AppError
import ru.syrelio.core.model.DocumentStatus
import ru.syrelio.core.model.DocumentType
import ru.syrelio.core.model.DriverDocument
import ru.syrelio.core.model.DriverStatus
import ru.syrelio.core.model.Me
import ru.syrelio.core.model.OnboardingItem
import ru.syrelio.driver.R

@HiltViewModel
class OnboardingViewModel
    @Inject
    constructor(
        private val profile: ProfileRepository,
        private val drivers: DriverRepository,
    ) : ViewModel() {
        // Holds the latest list from the repository. Both refresh and a finished upload write it,
        // and it is read only through the combine in state.
        private val documents = MutableStateFlow<List<DriverDocument>>(emptyList())
        // Flags kept only in this view model: whether a refresh is running, which type is
        // uploading, and the error string resource to show.
        private val transientState = MutableStateFlow(Transient())

        // The channelFlow body runs only when a subscriber collects, which is after construction,
        // so state, declared further down, is already set when it is read. With WhileSubscribed
        // the loop is cancelled after the last subscriber leaves; the next subscription starts it
        // again, refreshing at once.
        val uiState: StateFlow<OnboardingUiState> =
            channelFlow {
                // Poll the backend while the UI is subscribed.
                launch {
                    // Cancelling the channelFlow scope ends the loop, and it also cancels a
                    // pending delay.
                    while (isActive) {
                        refresh()
                        delay(POLL_INTERVAL_MS)
                    }
                }
                state.collect { send(it) }
            }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(STOP_TIMEOUT_MS), OnboardingUiState())

        fun onEvent(event: OnboardingEvent) {
            when (event) {
                // Runs on its own coroutine, independent of the poll loop.
                OnboardingEvent.Refresh -> viewModelScope.launch { refresh() }
                is OnboardingEvent.Upload -> upload(event.type, event.uri)
                OnboardingEvent.DismissError -> transientState.update { it.copy(errorRes = null) }
            }
        }

        // Only AppError becomes a message; other exceptions propagate. If profile.refresh throws,
        // the documents are not reloaded. The finally clears isRefreshing on success, failure and
        // cancellation alike.
        private suspend fun refresh() {
            transientState.update { it.copy(isRefreshing = true) }
            try {
                profile.refresh()
                documents.value = drivers.documents()
            } catch (error: AppError) {
                transientState.update { it.copy(errorRes = message(error)) }
            } finally {
                transientState.update { it.copy(isRefreshing = false) }
            }
        }

        private fun upload(
            type: DocumentType,
            uri: String,
        ) {
            // Allows one upload at a time: an Upload event that arrives while another is running
            // is dropped, not queued.
            if (transientState.value.uploading != null) return
            // Clearing errorRes here hides the previous error as soon as a new upload starts.
            transientState.update { it.copy(uploading = type, errorRes = null) }
            viewModelScope.launch {
                try {
                    drivers.uploadDocument(type, uri)
                    // Reloads the list so the new document's status shows without waiting for the
                    // next poll.
                    documents.value = drivers.documents()
                } catch (error: AppError) {
                    transientState.update { it.copy(errorRes = message(error)) }
                } finally {
                    transientState.update { it.copy(uploading = null) }
                }
            }
        }

        private val state =
            combine(profile.me, documents, transientState) { me, docs, t ->
                OnboardingUiState(
                    status = me?.driver?.status ?: DriverStatus.PENDING,
                    items = me?.let { checklist(it, docs) }.orEmpty(),
                    isRefreshing = t.isRefreshing,
                    uploading = t.uploading,
                    errorRes = t.errorRes,
                )
            }

        private fun checklist(
            me: Me,
            docs: List<DriverDocument>,
        ): List<ChecklistItem> {
            // No onboarding data gives an empty checklist. For createdAt 5 and 9 of one type the
            // reduce keeps the document at 9, and on equal times >= keeps the earlier one in docs.
            val onboarding = me.driver?.onboarding ?: return emptyList()
            // Most recent document of each type.
            val latest =
                docs.groupBy { it.type }.mapValues { (_, group) ->
                    group.reduce { a, b -> if (a.createdAt >= b.createdAt) a else b }
                }
            // Fixed order: Name, Vehicle, then one Document item per DocumentType entry in
            // declaration order.
            return buildList {
                add(OnboardingItem.Name)
                add(OnboardingItem.Vehicle)
                DocumentType.entries.forEach { add(OnboardingItem.Document(it)) }
            }.map { item ->
                val doc = (item as? OnboardingItem.Document)?.let { latest[it.type] }
                when {
                    // Branch order matters here. Under review wins over missing, and REJECTED
                    // shows only for a missing item whose latest document was rejected, with a
                    // blank rejectReason turned into null. An item in neither set is DONE.
                    item in onboarding.underReview -> ChecklistItem(item, StepState.IN_REVIEW)
                    item in onboarding.missing && doc?.status == DocumentStatus.REJECTED ->
                        ChecklistItem(item, StepState.REJECTED, doc.rejectReason.takeIf { it.isNotBlank() })
                    item in onboarding.missing -> ChecklistItem(item, StepState.TODO)
                    else -> ChecklistItem(item, StepState.DONE)
                }
            }
        }

        // Maps an error to a string resource. For Api errors only the first code under "file"
        // counts, so ["file_too_large"] gives onboarding_error_file_size and no "file" entry gives
        // error_unknown.
        private fun message(error: AppError): Int =
            when (error) {
                is AppError.Network -> R.string.error_network
                is AppError.Api ->
                    when (error.fields["file"]?.firstOrNull()) {
                        "unsupported_file" -> R.string.onboarding_error_file_type
                        "file_too_large" -> R.string.onboarding_error_file_size
                        else -> R.string.error_unknown
                    }
                else -> R.string.error_unknown
            }

        private data class Transient(
            val isRefreshing: Boolean = false,
            val uploading: DocumentType? = null,
            val errorRes: Int? = null,
        )

        companion object {
            /**
             * Counted from the end of one refresh, so the actual period is this plus the refresh
             * time.
             */
            const val POLL_INTERVAL_MS = 30_000L
            /**
             * A gap between subscribers shorter than this keeps the poll loop running.
             */
            private const val STOP_TIMEOUT_MS = 5_000L
        }
    }
