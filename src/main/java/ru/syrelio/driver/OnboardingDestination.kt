/*
 * Declares a serializable, fieldless destination singleton.
 */
package ru.syrelio.driver

import kotlinx.serialization.Serializable

@Serializable
data object OnboardingDestination
