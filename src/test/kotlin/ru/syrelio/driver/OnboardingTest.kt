/* Job test: a new driver's checklist from the server, the name step and a document upload. */
package ru.syrelio.driver

import android.app.Activity
import android.content.Intent
import android.net.Uri
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/**
 * Signs in through the app against the test backend, then waits for each of the five checklist
 * rows (name, vehicle and the three documents) to show the status that still needs filling.
 */
class OnboardingTest : AppTest() {
    @Test
    fun showsTheChecklistSavesTheNameAndUploadsADocument() {
        signIn("+79995550101")
        val documents = listOf("Водительское удостоверение", "Свидетельство о регистрации ТС", "Разрешение на работу такси")
        for (step in listOf("Имя", "Автомобиль") + documents) row(step, "Нужно заполнить")

        tap("Имя")
        type("Имя", "Иван Петров")
        tap("Сохранить")
        row("Имя", "Готово")

        tap(documents[0])
        tap("Выбрать файл")
        // An 8×8 RGB PNG is written to a temp file so the upload carries a real image, and the
        // picker started by the file button is answered with a result whose data is that file's
        // Uri.
        val png = File.createTempFile("license", ".png").apply { ImageIO.write(BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", this) }
        compose.activityRule.scenario.onActivity {
            val picker = shadowOf(it).nextStartedActivityForResult
            shadowOf(it).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(png)))
        }
        // The id stays a JsonElement and is compared by equality with each document's driver_id,
        // so no number parsing is needed.
        val id = driver("+79995550101")["id"]
        // The upload runs in the background, so the operator's document list is polled until a
        // driver_license PNG appears for this driver.
        until {
            json(operator("documents")).jsonArray.map { it.jsonObject }
                .any { it["driver_id"] == id && it["type"]!!.jsonPrimitive.content == "driver_license" && it["content_type"]!!.jsonPrimitive.content == "image/png" }
        }
        // The status is refreshed before the row is checked, and the row must then show the review
        // status for the uploaded document.
        press("Обновить статус")
        row(documents[0], "На проверке")
    }
}
