/*
 * Dagger module of the WebSocket layer. WsClient is an @Inject singleton built from the
 * OkHttpClient, Json, NetworkConfig and SessionStore bindings, so nothing needs providing here.
 */
package ru.syrelio.core.network.di

import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

@Module
@InstallIn(SingletonComponent::class)
object WsModule
