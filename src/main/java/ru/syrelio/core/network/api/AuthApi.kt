/*
 * Sign-in calls: request an SMS code, trade it for a token, revoke the token.
 */
package ru.syrelio.core.network.api

import retrofit2.http.Body
import retrofit2.http.POST
import ru.syrelio.core.network.dto.OtpRequest
import ru.syrelio.core.network.dto.OtpResponse
import ru.syrelio.core.network.dto.TokenResponse
import ru.syrelio.core.network.dto.VerifyRequest

interface AuthApi {
    @POST("auth/otp")
    suspend fun requestOtp(@Body body: OtpRequest): OtpResponse

    @POST("auth/verify")
    suspend fun verify(@Body body: VerifyRequest): TokenResponse

    /** 204; revokes the token the request carries. */
    @POST("auth/logout")
    suspend fun logout()
}
