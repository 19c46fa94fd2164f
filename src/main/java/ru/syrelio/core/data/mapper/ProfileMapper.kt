/*
 * MeDto → Me. Onboarding items are read from their wire names (`name`, `vehicle`,
 * `document:<type>`); unknown items are dropped. An unknown driver status counts as PENDING.
 */
package ru.syrelio.core.data.mapper

import ru.syrelio.core.model.DocumentType
import ru.syrelio.core.model.DriverProfile
import ru.syrelio.core.model.DriverStatus
import ru.syrelio.core.model.Me
import ru.syrelio.core.model.Onboarding
import ru.syrelio.core.model.OnboardingItem
import ru.syrelio.core.network.dto.DriverDto
import ru.syrelio.core.network.dto.MeDto

/**
 * A null driver maps to a null driver profile.
 */
fun MeDto.toModel(): Me = Me(
    id = id,
    phone = phone,
    name = name,
    driver = driver?.toModel(),
)

/**
 * Sets collapse duplicate wire items.
 */
private fun DriverDto.toModel(): DriverProfile = DriverProfile(
    status = fromWire<DriverStatus>(status) ?: DriverStatus.PENDING,
    onboarding = Onboarding(
        missing = onboarding.missing.mapNotNull(::onboardingItem).toSet(),
        underReview = onboarding.underReview.mapNotNull(::onboardingItem).toSet(),
    ),
)

/**
 * The item "document:x" maps to the DocumentType whose wire name is x; an unknown x, like any
 * other unknown item, gives null and is dropped by the caller.
 */
private fun onboardingItem(raw: String): OnboardingItem? = when {
    raw == "name" -> OnboardingItem.Name
    raw == "vehicle" -> OnboardingItem.Vehicle
    raw.startsWith(DOCUMENT_PREFIX) ->
        fromWire<DocumentType>(raw.removePrefix(DOCUMENT_PREFIX))?.let { OnboardingItem.Document(it) }
    else -> null
}

/**
 * The colon is part of the prefix, so removePrefix leaves just the type's wire name.
 */
private const val DOCUMENT_PREFIX = "document:"
