/*
 * Declares a serializable singleton destination with no arguments.
 */
package ru.syrelio.driver

import kotlinx.serialization.Serializable

@Serializable
data object HomeDestination
