/*
 * Immutable state for the vehicle form: the text of each field, the chosen car class, loading and
 * saving flags and error resource ids, from which canSave is computed.
 */
package ru.syrelio.driver.vehicle

import ru.syrelio.core.model.CarClass

/**
 * Every VehicleField starts as "" and isLoading starts true, so canSave is false until loading
 * ends and every field is filled.
 */
data class VehicleUiState(
    val values: Map<VehicleField, String> = VehicleField.entries.associateWith { "" },
    val carClass:    CarClass? = null,
    val isLoading:   Boolean   = true,
    val isSaving:    Boolean   = false,
    val fieldErrors: Map<VehicleField, Int> = emptyMap(),
    val errorRes:    Int?      = null,
) {
    // canSave — нужен выбранный класс авто, все поля не пустые и год из 4 символов.
    val canSave: Boolean
        get() = !isLoading &&
                !isSaving &&
                carClass != null &&
                values.values.all { it.isNotBlank() } &&
                values[VehicleField.YEAR]?.length == YEAR_LENGTH

    private companion object {
        /**
         * Only the length is checked, so "202" fails and any four characters pass.
         */
        const val YEAR_LENGTH = 4
    }
}
