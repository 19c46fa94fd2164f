/* Rules of the driver ride repository: no current ride on 404, unmappable rides. */
package ru.syrelio.core.data.ride

import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.syrelio.core.model.AppError
import ru.syrelio.driver.TestGraph
import ru.syrelio.driver.rideJson

@RunWith(RobolectricTestRunner::class)
class DriverRideRepositoryImplTest {
    private val server = MockWebServer().apply { start() }
    /**
     * The ride repository talks to the mock server's root URL, so every request it makes gets the
     * responses queued by respond.
     */
    private val rides = TestGraph(server.url("/").toString()).rides

    /**
     * Responses are served in the order they are queued, one per request, so each respond call
     * must come just before the call it answers.
     */
    private fun respond(code: Int, body: String) = server.enqueue(MockResponse().setResponseCode(code).setBody(body))

    /**
     * Returns the exception the block threw, or null if it finished normally, so tests can check
     * the error's type and fields.
     */
    private fun failure(block: suspend () -> Unit) = runCatching { runBlocking { block() } }.exceptionOrNull()

    @After
    fun tearDown() = server.shutdown()

    @Test
    fun currentRideIsNullOnlyOn404() {
        respond(200, rideJson(5, "driver_assigned"))
        assertEquals(5L, runBlocking { rides.currentRide() }?.id)
        respond(404, """{"code":"not_found"}""")
        // A 404 means there is no current ride, so the result is null rather than an error.
        assertNull(runBlocking { rides.currentRide() })
        respond(500, """{"code":"internal"}""")
        // A 500 is not handled like a 404: it throws AppError.Api, which keeps the status 500.
        assertEquals(500, (failure { rides.currentRide() } as AppError.Api).httpStatus)
    }

    @Test
    fun unmappableRideIsUnexpectedAndDroppedFromHistory() {
        respond(200, rideJson(5, "teleported"))
        // A ride in a status the client cannot map ("teleported") makes a single-ride lookup fail
        // as Unexpected.
        assertTrue(failure { rides.ride(5) } is AppError.Unexpected)
        respond(200, "[${rideJson(1, "completed", "300")},${rideJson(2, "teleported")},${rideJson(3, "cancelled_by_rider")}]")
        // In history the same unmappable ride 2 is skipped instead of failing the whole list, so
        // ids 1 and 3 remain in order.
        assertEquals(listOf(1L, 3L), runBlocking { rides.rideHistory(20) }.map { it.id })
    }
}
