/*
 * Declares a serializable, argument-free destination object that is private to this file.
 */
package ru.syrelio.driver

import kotlinx.serialization.Serializable

@Serializable
private data object AccountDestination
