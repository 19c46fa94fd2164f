/*
 * User actions on the vehicle form: editing a field, choosing a car class, or saving.
 */
package ru.syrelio.driver.vehicle

import ru.syrelio.core.model.CarClass

sealed interface VehicleEvent {
    data class FieldChanged(val field: VehicleField, val value: String) : VehicleEvent
    data class CarClassSelected(val carClass: CarClass) : VehicleEvent
    data object Save : VehicleEvent
}
