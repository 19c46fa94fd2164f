/*
 * The profile as GET/PUT me send it, and the PUT me body. Onboarding items are wire names such as
 * `name`, `vehicle`, `document:driver_license`.
 */
package ru.syrelio.core.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class MeDto(
    val id: Long,
    val phone: String,
    val name: String? = null,
    val driver: DriverDto? = null,
)

@Serializable
data class DriverDto(
    /** `pending`, `approved` or `blocked`. */
    val status: String,
    val onboarding: OnboardingDto = OnboardingDto(),
)

@Serializable
data class OnboardingDto(
    val missing: List<String> = emptyList(),
    @SerialName("under_review") val underReview: List<String> = emptyList(),
)

/** PUT me. */
@Serializable
data class NameBody(val name: String)
