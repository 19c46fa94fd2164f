/*
 * A point on the map in degrees.
 */
package ru.syrelio.core.model

data class GeoPoint(val lat: Double, val lon: Double)
