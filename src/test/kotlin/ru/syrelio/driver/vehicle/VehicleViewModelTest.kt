/* Rule tests of VehicleViewModel: year input filtering, server field codes, and the Saved effect only after success, against MockWebServer. */
package ru.syrelio.driver.vehicle

import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.syrelio.core.model.CarClass
import ru.syrelio.driver.R
import ru.syrelio.driver.ServerRig
import ru.syrelio.driver.json
import ru.syrelio.driver.until

@RunWith(RobolectricTestRunner::class)
class VehicleViewModelTest {
    private val rig = ServerRig()
    private val scope = MainScope()
    /**
     * The initializer waits for the first load to finish, so each test starts with isLoading
     * false.
     */
    private val vm = VehicleViewModel(rig.graph.drivers).also { vm -> until { !vm.uiState.value.isLoading } }

    private fun set(field: VehicleField, value: String) = vm.onEvent(VehicleEvent.FieldChanged(field, value))

    /**
     * The PUT route is replaced on every call, and the helper waits until saving ends so that
     * assertions see the settled state.
     */
    private fun save(status: Int, body: String) {
        rig.routes["PUT driver/vehicle"] = { json(status, body) }
        vm.onEvent(VehicleEvent.Save)
        until { !vm.uiState.value.isSaving }
    }

    @After
    fun tearDown() {
        scope.cancel()
        rig.close()
    }

    @Test
    fun yearKeepsDigitsOnlyUpToFour() {
        set(VehicleField.YEAR, "20a24x5")
        assertEquals("2024", vm.uiState.value.values[VehicleField.YEAR])
        set(VehicleField.YEAR, "1 9-9")
        assertEquals("199", vm.uiState.value.values[VehicleField.YEAR])
    }

    @Test
    fun mapsServerFieldCodesAndEmitsSavedOnlyAfterSuccess() {
        val effects = mutableListOf<VehicleEffect>()
        vm.effects.onEach { effects += it }.launchIn(scope)
        // zip pairs the values with VehicleField.entries in declaration order, so this line relies
        // on that order being make, model, color, plate, year.
        listOf("Lada", "Vesta", "white", "A123BC", "2020").zip(VehicleField.entries).forEach { (v, f) -> set(f, v) }
        vm.onEvent(VehicleEvent.CarClassSelected(CarClass.ECONOMY))

        // Each server code maps to its own string: unique to plate taken, invalid_year to the year
        // error, blank to the generic field error; while field errors are shown there is no
        // screen-level error.
        save(422, """{"code":"validation_error","fields":{"plate":["unique"],"year":["invalid_year"],"color":["blank"]}}""")
        assertEquals(
            mapOf(
                VehicleField.PLATE to R.string.vehicle_error_plate_taken,
                VehicleField.YEAR to R.string.vehicle_error_year,
                VehicleField.COLOR to R.string.vehicle_error_field,
            ),
            vm.uiState.value.fieldErrors,
        )
        assertEquals(null, vm.uiState.value.errorRes)

        // car_class has no VehicleField, so its error goes to the screen-level error_unknown and
        // the earlier field errors are cleared.
        save(422, """{"code":"validation_error","fields":{"car_class":["invalid"]}}""")
        assertEquals(emptyMap<VehicleField, Int>(), vm.uiState.value.fieldErrors)
        assertEquals(R.string.error_unknown, vm.uiState.value.errorRes)
        // Neither failed save emitted Saved.
        assertEquals(emptyList<VehicleEffect>(), effects)

        save(200, """{"make":"Lada","model":"Vesta","color":"white","plate":"A123BC","year":2020,"car_class":"economy"}""")
        until { effects.isNotEmpty() }
        assertEquals(listOf(VehicleEffect.Saved), effects)
        // Saved came once, from the third PUT, the only one that succeeded.
        assertEquals(3, rig.count("PUT driver/vehicle"))
    }
}
