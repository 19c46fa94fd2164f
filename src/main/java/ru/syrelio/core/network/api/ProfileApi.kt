/*
 * The signed-in user's profile: read it, set the name.
 */
package ru.syrelio.core.network.api

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.PUT
import ru.syrelio.core.network.dto.MeDto
import ru.syrelio.core.network.dto.NameBody

interface ProfileApi {
    @GET("me")
    suspend fun me(): MeDto

    @PUT("me")
    suspend fun updateMe(@Body body: NameBody): MeDto
}
