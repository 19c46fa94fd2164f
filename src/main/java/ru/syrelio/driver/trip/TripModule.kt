/*
 * Binds TripManagerImpl as the TripManager implementation that Dagger injects.
 */
package ru.syrelio.driver.trip

import dagger.Binds
import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

@Module
@InstallIn(SingletonComponent::class)
abstract class TripModule {
    @Binds
    abstract fun tripManager(impl: TripManagerImpl): TripManager
}
