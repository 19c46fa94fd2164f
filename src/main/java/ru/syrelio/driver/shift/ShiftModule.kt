/*
 * Dagger module that binds ShiftManagerImpl wherever ShiftManager is injected.
 */
package ru.syrelio.driver.shift

import dagger.Binds
import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

@Module
@InstallIn(SingletonComponent::class)
abstract class ShiftModule {
    @Binds
    abstract fun shiftManager(impl: ShiftManagerImpl): ShiftManager
}
