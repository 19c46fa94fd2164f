/*
 * Declares a serializable, argument-free destination object.
 */
package ru.syrelio.driver

import kotlinx.serialization.Serializable

@Serializable
data object AccountDestination
