/*
 * Dagger module that makes the ride API from the shared Retrofit.
 */
package ru.syrelio.core.network.di

import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton
import retrofit2.Retrofit
import ru.syrelio.core.network.api.RideApi

@Module
@InstallIn(SingletonComponent::class)
object RiderRideApiModule {

    @Provides
    @Singleton
    fun rideApi(retrofit: Retrofit): RideApi = retrofit.create(RideApi::class.java)
}
