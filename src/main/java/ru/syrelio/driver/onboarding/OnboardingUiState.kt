/*
 * Immutable onboarding screen state; the defaults describe a pending driver with an empty
 * checklist, nothing uploading and no error.
 */
package ru.syrelio.driver.onboarding

import ru.syrelio.core.model.DocumentType
import ru.syrelio.core.model.DriverStatus

data class OnboardingUiState(
    val status: DriverStatus = DriverStatus.PENDING,
    val items: List<ChecklistItem> = emptyList(),
    val isRefreshing: Boolean = false,
    /** Какой документ сейчас загружается. */
    val uploading: DocumentType? = null,
    val errorRes: Int? = null,
)
