/*
 * Turns an AppError from the sign-in and name calls into the string resource shown to the driver:
 * known server codes get their own message, a network failure its own, anything else the generic
 * one. Phone, code and name screens share this one mapping.
 */
package ru.syrelio.feature.auth

import ru.syrelio.core.model.AppError

/** String resource describing this error to the driver. */
internal fun AppError.toMessageRes(): Int =
    when (this) {
        is AppError.Network -> R.string.auth_error_network
        is AppError.Api -> when (code) {
            "invalid_phone" -> R.string.auth_error_invalid_phone
            "code_invalid" -> R.string.auth_error_code_invalid
            "too_many_attempts" -> R.string.auth_error_attempts
            "user_blocked" -> R.string.auth_error_blocked
            "too_many_requests" -> R.string.auth_error_too_many
            "wrong_app" -> R.string.auth_error_wrong_app
            else -> R.string.auth_error_unknown
        }
        else -> R.string.auth_error_unknown
    }
