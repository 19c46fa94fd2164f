/* Rule tests of OnboardingViewModel: checklist order and states, one upload at a time, and upload error codes, against MockWebServer. */
package ru.syrelio.driver.onboarding

import android.net.Uri
import java.io.File
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.launchIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.syrelio.core.model.DocumentType.DRIVER_LICENSE
import ru.syrelio.core.model.DocumentType.TAXI_PERMIT
import ru.syrelio.core.model.DocumentType.VEHICLE_REGISTRATION
import ru.syrelio.core.model.OnboardingItem
import ru.syrelio.driver.R
import ru.syrelio.driver.ServerRig
import ru.syrelio.driver.json
import ru.syrelio.driver.until

/**
 * Each test builds a view model on fresh rig routes for the profile and the document list. It
 * collects uiState in a MainScope, and tearDown cancels that scope before closing the rig.
 */
@RunWith(RobolectricTestRunner::class)
class OnboardingViewModelTest {
    private val rig = ServerRig()
    private val scope = MainScope()
    private lateinit var vm: OnboardingViewModel

    /**
     * Both the id and the created_at day come from day, so a larger day means a later document. A
     * null reason is written as JSON null and any other reason as a quoted string.
     */
    private fun doc(type: String, status: String, day: Int, reason: String? = null) =
        """{"id":$day,"type":"$type","status":"$status","created_at":"2026-01-${day}T10:00:00Z","reject_reason":${reason?.let { "\"$it\"" }}}"""

    /**
     * missing and underReview are inserted raw into the onboarding arrays, so callers pass JSON
     * strings with their own quotes, separated by commas.
     */
    private fun start(missing: String = "", underReview: String = "", docs: List<String> = emptyList()) {
        rig.routes["GET me"] = {
            json(200, """{"id":1,"phone":"+79990000001","driver":{"status":"pending","onboarding":{"missing":[$missing],"under_review":[$underReview]}}}""")
        }
        rig.routes["GET driver/documents"] = { json(200, docs.joinToString(",", "[", "]")) }
        vm = OnboardingViewModel(rig.graph.profile, rig.graph.drivers)
        // The collector on uiState lasts for the test and ends when the scope is cancelled in
        // tearDown.
        vm.uiState.launchIn(scope)
        // Setup is done once the first load has produced checklist items and no refresh is
        // pending.
        until { vm.uiState.value.items.isNotEmpty() && !vm.uiState.value.isRefreshing }
    }

    /**
     * Writes three bytes to doc.jpg in the cache directory and returns its file Uri as text. The
     * rig answers from its routes and does not look at the content.
     */
    private fun upload(): String =
        Uri.fromFile(File(rig.graph.context.cacheDir, "doc.jpg").apply { writeBytes(byteArrayOf(1, 2, 3)) }).toString()

    @After
    fun tearDown() {
        scope.cancel()
        rig.close()
    }

    @Test
    fun buildsChecklistInOrderWithReviewRejectionAndLatestDocument() {
        start(
            missing = """"name","vehicle","document:vehicle_registration","document:taxi_permit"""",
            underReview = """"vehicle"""",
            docs = listOf(
                doc("driver_license", "approved", 10), doc("driver_license", "rejected", 12, "Старое"),
                doc("vehicle_registration", "rejected", 20, "Нечитаемо"), doc("vehicle_registration", "rejected", 11, "Старое"),
                doc("taxi_permit", "rejected", 11, "Старое"), doc("taxi_permit", "rejected", 21, "  "),
            ),
        )
        // The order is fixed: name, vehicle, then the three documents, whatever order missing
        // lists them in.
        assertEquals(
            listOf(
                ChecklistItem(OnboardingItem.Name, StepState.TODO),
                ChecklistItem(OnboardingItem.Vehicle, StepState.IN_REVIEW),
                ChecklistItem(OnboardingItem.Document(DRIVER_LICENSE), StepState.DONE),
                ChecklistItem(OnboardingItem.Document(VEHICLE_REGISTRATION), StepState.REJECTED, "Нечитаемо"),
                ChecklistItem(OnboardingItem.Document(TAXI_PERMIT), StepState.REJECTED, null),
            ),
            vm.uiState.value.items,
        )
    }

    @Test
    fun dropsSecondUploadWhileFirstRuns() {
        // Every upload is answered with 201 and a pending driver license document.
        rig.routes["POST driver/documents"] = { json(201, doc("driver_license", "pending", 15)) }
        start(missing = """"document:driver_license","document:taxi_permit"""")
        // The two uploads are sent back to back, so the second arrives while the first is still
        // running.
        vm.onEvent(OnboardingEvent.Upload(DRIVER_LICENSE, upload()))
        vm.onEvent(OnboardingEvent.Upload(TAXI_PERMIT, upload()))
        until { vm.uiState.value.uploading == null }
        // The sleep and second wait would surface a queued second upload. Only one POST, carrying
        // driver_license, may reach the server, and no error is set.
        Thread.sleep(300)
        until { vm.uiState.value.uploading == null }
        val posts = rig.requests.filter { it.method == "POST" }
        assertEquals(1, posts.size)
        assertTrue(posts[0].body.readUtf8().contains("driver_license"))
        assertEquals(null, vm.uiState.value.errorRes)
    }

    @Test
    fun mapsUploadErrorCodesUnderFile() {
        start(missing = """"document:driver_license"""")
        val cases = listOf(
            """{"file":["unsupported_file"]}""" to R.string.onboarding_error_file_type,
            """{"file":["file_too_large"]}""" to R.string.onboarding_error_file_size,
            """{"type":["invalid"]}""" to R.string.error_unknown,
        )
        // Each case answers 422 validation_error with one field error. The two file codes map to
        // the file type and file size messages; an error under another field falls back to the
        // generic unknown message.
        for ((fields, message) in cases) {
            rig.routes["POST driver/documents"] = { json(422, """{"code":"validation_error","fields":$fields}""") }
            vm.onEvent(OnboardingEvent.Upload(DRIVER_LICENSE, upload()))
            until { vm.uiState.value.uploading == null }
            assertEquals(message, vm.uiState.value.errorRes)
        }
    }
}
