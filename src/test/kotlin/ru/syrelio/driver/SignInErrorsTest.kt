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
        await("Код", substring = true)
        // Each wrong code differs from the last: a text field passes on no change to its own text.
        val wrong = (0..9).map { "000$it" } - backend.lastCode("+79990000002")!!
        wrong.take(4).forEach {
            type("Код", it)
            await("Неверный или просроченный код")
        }
        type("Код", wrong[4])
        await("Слишком много неверных попыток. Запросите новый код")

        tap("Изменить номер")
        tap("Получить код")
        await("Слишком много запросов. Подождите немного")
    }
}
