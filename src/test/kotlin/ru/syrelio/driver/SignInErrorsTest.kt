package ru.syrelio.driver

import org.junit.Test

/** The server's sign-in refusals reach the driver as their own messages. */
class SignInErrorsTest : AppTest() {
    @Test
    fun showsEachRefusal() {
        type("Номер", "12345")
        tap("Получить код")
        await("Неверный номер телефона")

        type("Номер", "+79990000002")
        tap("Получить код")
        repeat(4) {
            type("Код", "0000")
            await("Неверный или просроченный код")
        }
        type("Код", "0000")
        await("Слишком много неверных попыток. Запросите новый код")

        tap("Изменить номер")
        tap("Получить код")
        await("Слишком много запросов. Подождите немного")
    }
}
