/*
 * Signs in by phone and code against the test backend: a wrong code is refused first, the session
 * survives recreating the activity, and signing out returns to the phone step.
 */
package ru.syrelio.driver

import androidx.compose.ui.test.onNodeWithText
import org.junit.Test

/** Sign-in by phone and code, the session surviving a restart, and sign-out. */
class SignInTest : AppTest() {
    @Test
    fun signsInRestoresTheSessionAndSignsOut() {
        type("Номер", "+79990000001")
        tap("Получить код")
        type("Код", "0000")
        await("Неверный или просроченный код")
        type("Код", backend.lastCode("+79990000001")!!)
        await("Регистрация")

        compose.activityRule.scenario.recreate()
        await("Регистрация")

        tap("Аккаунт")
        tap("Выйти из аккаунта")
        await("Получить код")
        compose.onNodeWithText("Регистрация").assertDoesNotExist()
    }
}
