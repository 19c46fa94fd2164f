/*
 * Declares a destination as a private serializable data object with no parameters.
 */
package ru.syrelio.driver

import kotlinx.serialization.Serializable

@Serializable
private data object VehicleDestination
