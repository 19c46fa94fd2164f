package ru.syrelio.driver.onboarding

/** Состояние одного пункта онбординг-чек-листа. */
enum class StepState { TODO, IN_REVIEW, DONE, REJECTED }
