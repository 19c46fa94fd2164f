/*
 * One GPS fix as the app passes it on: position, course, speed, accuracy and the fix time.
 */
package ru.syrelio.core.location

/**
 * Точка геопозиции.
 *
 * [bearing] (градусы) и [speedMps] (м/с) равны `NaN`, когда приёмник их не сообщил;
 * [accuracyM] — радиус точности в метрах; [tsMs] — время фикса, epoch ms (UTC).
 */
data class LocationFix(
    val lat: Double,
    val lon: Double,
    val bearing: Float,
    val speedMps: Float,
    val accuracyM: Float,
    val tsMs: Long,
)
