/*
 * Where the map looks: its centre point and zoom level.
 */
package ru.syrelio.core.map

import ru.syrelio.core.model.GeoPoint

/** Положение камеры карты; [zoom] — уровень масштаба веб-карты (0 — весь мир). */
data class MapCamera(
    val center: GeoPoint,
    val zoom: Double = 14.0,
)
