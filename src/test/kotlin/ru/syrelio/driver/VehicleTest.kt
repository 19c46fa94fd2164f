/* Job test: the vehicle form saves to the checklist, and a plate of another driver is refused. */
package ru.syrelio.driver

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.isEnabled
import org.junit.Test

class VehicleTest : AppTest() {
    private fun saveVehicle(plate: String) {
        tap("Автомобиль")
        until { compose.onAllNodes(hasSetTextAction() and isEnabled()).fetchSemanticsNodes().size == 5 }
        for ((label, value) in listOf("Марка" to "Lada", "Модель" to "Vesta", "Цвет" to "Серый", "Госномер" to plate, "Год" to "2021")) {
            type(label, value)
        }
        tap("Эконом")
        tap("Сохранить")
    }

    @Test
    fun savesTheVehicleAndRefusesAPlateTakenByAnotherDriver() {
        signIn("+79995550201")
        saveVehicle("JT5550201")
        press("Обновить статус") // saving the vehicle does not refresh the profile's checklist (reported)
        row("Автомобиль", "Готово")

        tap("Аккаунт")
        tap("Выйти из аккаунта")
        signIn("+79995550202")
        saveVehicle("JT5550201")
        await("Этот госномер уже указан у другого водителя")
    }
}
