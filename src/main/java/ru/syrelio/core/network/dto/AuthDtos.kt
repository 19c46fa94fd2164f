/*
 * Bodies of the sign-in calls: ask for an SMS code, verify it for a token.
 */
package ru.syrelio.core.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** POST auth/otp; [app] is the app kind's wire name ("driver"). */
@Serializable
data class OtpRequest(val phone: String, val app: String)

@Serializable
data class OtpResponse(@SerialName("resend_in") val resendIn: Int)

/** POST auth/verify. */
@Serializable
data class VerifyRequest(val phone: String, val code: String, val app: String)

@Serializable
data class TokenResponse(val token: String)
