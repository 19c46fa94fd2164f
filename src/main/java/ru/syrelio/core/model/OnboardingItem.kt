/*
 * One onboarding step: the name, the vehicle, or one document type
 * (wire names `name`, `vehicle`, `document:<type>`).
 */
package ru.syrelio.core.model

sealed interface OnboardingItem {
    data object Name : OnboardingItem

    data object Vehicle : OnboardingItem

    data class Document(val type: DocumentType) : OnboardingItem
}
