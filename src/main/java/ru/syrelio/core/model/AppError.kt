/*
 * The failures every repository call may throw: no connection, an HTTP error answered by the
 * server (status, error code and per-field codes), or anything else.
 */
package ru.syrelio.core.model

sealed class AppError(message: String? = null, cause: Throwable? = null) : Exception(message, cause) {

    /** The server could not be reached or the connection broke. */
    class Network(cause: Throwable? = null) : AppError(cause?.message, cause)

    /**
     * The server answered with an error status. [code] is the body's `code` (null when the body
     * had none); [fields] maps a field name to its error codes, e.g. `plate` to `["unique"]`.
     */
    class Api(
        val httpStatus: Int,
        val code: String?,
        val fields: Map<String, List<String>> = emptyMap(),
    ) : AppError("HTTP $httpStatus ${code.orEmpty()}".trim())

    /** Any other failure, e.g. a response that could not be read. */
    class Unexpected(cause: Throwable? = null) : AppError(cause?.message, cause)
}
