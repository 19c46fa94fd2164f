package ru.syrelio.driver.onboarding

import ru.syrelio.core.model.OnboardingItem

/** Один пункт чек-листа: сам шаг + его состояние + причина отклонения (если есть). */
data class ChecklistItem(
    val step: OnboardingItem,
    val state: StepState,
    val rejectReason: String? = null,
)
