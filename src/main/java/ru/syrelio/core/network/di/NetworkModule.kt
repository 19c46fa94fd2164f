/*
 * Dagger module of the REST stack: one Json, one OkHttpClient that adds `Authorization: Bearer
 * <token>` while a session token is set, one Retrofit on NetworkConfig.baseUrl with the
 * kotlinx-serialization converter, and the auth, profile and driver APIs made from it.
 */
package ru.syrelio.core.network.di

import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton
import kotlinx.serialization.json.Json
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.kotlinx.serialization.asConverterFactory
import ru.syrelio.core.network.NetworkConfig
import ru.syrelio.core.network.SessionStore
import ru.syrelio.core.network.api.AuthApi
import ru.syrelio.core.network.api.DriverApi
import ru.syrelio.core.network.api.ProfileApi

@Module
@InstallIn(SingletonComponent::class)
object NetworkModule {

    @Provides
    @Singleton
    fun json(): Json = Json {
        ignoreUnknownKeys = true
        explicitNulls = false
    }

    /** The WebSocket client shares this client, so the upgrade request is authorised too. */
    @Provides
    @Singleton
    fun okHttpClient(session: SessionStore): OkHttpClient = OkHttpClient.Builder()
        .addInterceptor { chain ->
            val token = session.token.value
            val request = if (token == null) {
                chain.request()
            } else {
                chain.request().newBuilder().header("Authorization", "Bearer $token").build()
            }
            chain.proceed(request)
        }
        .build()

    @Provides
    @Singleton
    fun retrofit(config: NetworkConfig, client: OkHttpClient, json: Json): Retrofit = Retrofit.Builder()
        .baseUrl(config.baseUrl)
        .client(client)
        .addConverterFactory(json.asConverterFactory("application/json".toMediaType()))
        .build()

    @Provides
    @Singleton
    fun authApi(retrofit: Retrofit): AuthApi = retrofit.create(AuthApi::class.java)

    @Provides
    @Singleton
    fun profileApi(retrofit: Retrofit): ProfileApi = retrofit.create(ProfileApi::class.java)

    @Provides
    @Singleton
    fun driverApi(retrofit: Retrofit): DriverApi = retrofit.create(DriverApi::class.java)
}
