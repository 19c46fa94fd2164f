/*
 * Declares a serializable, fieldless destination singleton whose private visibility keeps it
 * file-local.
 */
package ru.syrelio.driver

import kotlinx.serialization.Serializable

@Serializable
private data object OnboardingDestination
