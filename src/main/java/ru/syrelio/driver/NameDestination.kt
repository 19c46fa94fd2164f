/*
 * Declares a private, serializable destination object that carries no arguments or state.
 */
package ru.syrelio.driver

import kotlinx.serialization.Serializable

@Serializable
private data object NameDestination
