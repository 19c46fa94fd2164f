/*
 * Declares a serializable singleton destination with no arguments, visible only in this file.
 */
package ru.syrelio.driver

import kotlinx.serialization.Serializable

@Serializable
private data object HomeDestination
