/* Rule test of Throwable.toAppError (pure): HTTP error bodies, non-JSON bodies, I/O and other failures. */
package ru.syrelio.core.network

import java.io.IOException
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import retrofit2.HttpException
import retrofit2.Response
import ru.syrelio.core.model.AppError

class ErrorMappingTest {
    /**
     * Builds the Retrofit HttpException a failed call would throw, with the given status and raw
     * error body.
     */
    private fun http(status: Int, body: String) = HttpException(Response.error<Unit>(status, body.toResponseBody()))

    @Test
    fun mapsHttpIoAndOtherFailures() {
        // A JSON error body fills in the code and the messages for each field, here plate mapped
        // to unique.
        val api = http(422, """{"code":"validation_error","message":"m","fields":{"plate":["unique"]}}""").toAppError() as AppError.Api
        assertEquals(422, api.httpStatus)
        assertEquals("validation_error", api.code)
        assertEquals(mapOf("plate" to listOf("unique")), api.fields)

        // A body that is not JSON still gives Api with the status, but with a null code and empty
        // fields.
        val plain = http(502, "<html>Bad Gateway</html>").toAppError() as AppError.Api
        assertEquals(502, plain.httpStatus)
        assertEquals(null, plain.code)
        assertEquals(emptyMap<String, List<String>>(), plain.fields)

        val io = IOException("reset")
        // An IOException becomes Network, keeping that same instance as its cause.
        assertSame(io, (io.toAppError() as AppError.Network).cause)
        // Any other exception becomes Unexpected.
        assertTrue(IllegalStateException().toAppError() is AppError.Unexpected)
    }
}
