/*
 * Test helper: the app as its host runs it (DriverApp and MainActivity through the real Dagger
 * component) against one stubs/ backend shared by the tests, with the steps a driver takes.
 */
package ru.syrelio.driver

import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Rule
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import ru.syrelio.stubs.StubBackend

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h800dp")
abstract class AppTest {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    /** Waits (up to 10 s) until a node shows [text]. */
    fun await(text: String, substring: Boolean = false) {
        compose.waitForIdle()
        compose.waitUntil(10_000) { compose.onAllNodes(hasText(text, substring)).fetchSemanticsNodes().isNotEmpty() }
    }

    fun tap(text: String) {
        await(text)
        compose.onAllNodes(hasText(text) and hasClickAction()).onFirst().performClick()
    }

    fun type(label: String, value: String) {
        await(label, substring = true)
        compose.onAllNodes(hasSetTextAction() and hasText(label, substring = true)).onFirst().performTextReplacement(value)
    }

    /** Signs [phone] in with the code the backend issued; returns when onboarding or home shows. */
    fun signIn(phone: String) {
        type("Номер", phone)
        tap("Получить код")
        await("Код", substring = true)
        type("Код", backend.lastCode(phone)!!)
        compose.waitUntil(10_000) {
            compose.onAllNodes(hasText("Регистрация") or hasText("Вы не на линии")).fetchSemanticsNodes().isNotEmpty()
        }
    }

    companion object {
        val backend = StubBackend().apply {
            start()
            System.setProperty("syrelio.server", baseUrl)
        }
        private val http = OkHttpClient()

        /** An operator call on the backend; returns the response body. */
        fun operator(path: String, body: String? = null): String {
            val request = Request.Builder().url(backend.baseUrl + "operator/" + path)
            if (body != null) request.post(body.toRequestBody("application/json".toMediaType()))
            return http.newCall(request.build()).execute().use { it.body!!.string() }
        }
    }
}
