/*
 * One-shot vehicle screen effects; Saved is the only case.
 */
package ru.syrelio.driver.vehicle

sealed interface VehicleEffect {
    data object Saved : VehicleEffect
}
