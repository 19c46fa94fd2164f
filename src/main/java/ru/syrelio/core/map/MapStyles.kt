/*
 * URLs of the vector map style for the light and the dark theme.
 */
package ru.syrelio.core.map

/** Адреса стилей векторной карты: для светлой и тёмной темы. */
data class MapStyles(
    val lightUrl: String,
    val darkUrl: String,
)
