/*
 * Enum values on the wire are their lowercase names ("driver_license", "economy").
 */
package ru.syrelio.core.data.mapper

internal val Enum<*>.wire: String get() = name.lowercase()

/** The entry whose wire name is [raw]; null for an unknown or missing value. */
internal inline fun <reified E : Enum<E>> fromWire(raw: String?): E? =
    enumValues<E>().firstOrNull { it.wire == raw }
