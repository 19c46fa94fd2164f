/*
 * Declares a serializable destination object that carries no arguments or state.
 */
package ru.syrelio.driver

import kotlinx.serialization.Serializable

@Serializable
data object NameDestination
