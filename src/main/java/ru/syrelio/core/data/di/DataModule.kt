/*
 * Dagger module that binds each repository interface of core.data to its implementation.
 */
package ru.syrelio.core.data.di

import dagger.Binds
import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import ru.syrelio.core.data.auth.AuthRepository
import ru.syrelio.core.data.auth.AuthRepositoryImpl
import ru.syrelio.core.data.driver.DriverRepository
import ru.syrelio.core.data.driver.DriverRepositoryImpl
import ru.syrelio.core.data.profile.ProfileRepository
import ru.syrelio.core.data.profile.ProfileRepositoryImpl
import ru.syrelio.core.data.ride.DriverRideRepository
import ru.syrelio.core.data.ride.DriverRideRepositoryImpl

@Module
@InstallIn(SingletonComponent::class)
abstract class DataModule {
    @Binds
    abstract fun driverRepository(impl: DriverRepositoryImpl): DriverRepository

    @Binds
    abstract fun profileRepository(impl: ProfileRepositoryImpl): ProfileRepository

    /**
     * AuthRepositoryImpl takes ProfileRepository and receives the same ProfileRepositoryImpl as
     * every screen, so the profile.clear() in signOut empties the profile they observe.
     */
    @Binds
    abstract fun authRepository(impl: AuthRepositoryImpl): AuthRepository

    @Binds
    abstract fun driverRideRepository(impl: DriverRideRepositoryImpl): DriverRideRepository
}
