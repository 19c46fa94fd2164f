/*
 * Turns any failure of a network call into an AppError. An HTTP error becomes AppError.Api with
 * the code and field codes read from the body `{"code","message","fields"}`; a body that is not
 * that JSON still gives Api, only without code and fields. I/O failures become Network, anything
 * else Unexpected.
 */
package ru.syrelio.core.network

import java.io.IOException
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import retrofit2.HttpException
import ru.syrelio.core.model.AppError

fun Throwable.toAppError(): AppError = when (this) {
    is AppError -> this
    is HttpException -> {
        val body = errorBody()
        AppError.Api(httpStatus = code(), code = body?.code, fields = body?.fields.orEmpty())
    }
    is IOException -> AppError.Network(this)
    else -> AppError.Unexpected(this)
}

/** The error body, or null when it is missing, unreadable or not the expected JSON. */
private fun HttpException.errorBody(): ErrorBody? {
    val text = try {
        response()?.errorBody()?.string()
    } catch (e: IOException) {
        null
    } ?: return null
    return try {
        errorJson.decodeFromString(ErrorBody.serializer(), text)
    } catch (e: IllegalArgumentException) {
        // SerializationException is an IllegalArgumentException: plain text, HTML, wrong shape.
        null
    }
}

@Serializable
private class ErrorBody(
    val code: String? = null,
    val fields: Map<String, List<String>>? = null,
)

private val errorJson = Json {
    ignoreUnknownKeys = true
    explicitNulls = false
}
