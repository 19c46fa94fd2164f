/*
 * Binds TripManagerImpl as the TripManager implementation that Dagger injects.
 */
package ru.syrelio.driver.trip

import dagger.Binds
import dagger.Module

@Module
abstract class TripModule {
    @Binds
    abstract fun tripManager(impl: TripManagerImpl): TripManager
}
