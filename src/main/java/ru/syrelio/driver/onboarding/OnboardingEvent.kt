/*
 * Screen actions for onboarding: refresh, upload one document from a URI, and dismiss the error.
 */
package ru.syrelio.driver.onboarding

import ru.syrelio.core.model.DocumentType

sealed interface OnboardingEvent {
    data object Refresh : OnboardingEvent

    data class Upload(val type: DocumentType, val uri: String) : OnboardingEvent

    data object DismissError : OnboardingEvent
}
