/*
 * The signed-in user as GET me returns it: the driver's approval status and which onboarding
 * steps are still missing or waiting for review.
 */
package ru.syrelio.core.model

data class Me(
    val id: Long,
    val phone: String,
    val name: String?,
    /** Null for a user without a driver record. */
    val driver: DriverProfile?,
)

data class DriverProfile(val status: DriverStatus, val onboarding: Onboarding)

/** An item in neither set is done. */
data class Onboarding(val missing: Set<OnboardingItem>, val underReview: Set<OnboardingItem>)

enum class DriverStatus { PENDING, APPROVED, BLOCKED }
