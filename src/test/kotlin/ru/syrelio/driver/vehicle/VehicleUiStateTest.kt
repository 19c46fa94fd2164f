/* Rule test of VehicleUiState.canSave (pure). */
package ru.syrelio.driver.vehicle

import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import ru.syrelio.core.model.CarClass

class VehicleUiStateTest {
    @Test
    fun canSaveNeedsLoadedIdleClassAllFieldsAndFourCharYear() {
        // Every field gets "x", then YEAR is replaced by a valid four-character year, since map
        // plus overrides an existing key.
        val filled = VehicleField.entries.associateWith { "x" } + (VehicleField.YEAR to "2020")
        val ready = VehicleUiState(values = filled, carClass = CarClass.COMFORT, isLoading = false)
        assertTrue(ready.canSave)
        assertFalse(VehicleUiState().canSave)
        assertFalse(ready.copy(isLoading = true).canSave)
        assertFalse(ready.copy(isSaving = true).canSave)
        assertFalse(ready.copy(carClass = null).canSave)
        // A value of only whitespace counts as missing.
        assertFalse(ready.copy(values = filled + (VehicleField.COLOR to " ")).canSave)
        // Three characters fail the four-character year rule.
        assertFalse(ready.copy(values = filled + (VehicleField.YEAR to "202")).canSave)
    }
}
