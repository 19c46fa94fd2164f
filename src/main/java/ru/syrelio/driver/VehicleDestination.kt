/*
 * Declares a destination as a serializable data object with no parameters.
 */
package ru.syrelio.driver

import kotlinx.serialization.Serializable

@Serializable
data object VehicleDestination
