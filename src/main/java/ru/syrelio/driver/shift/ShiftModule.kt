/*
 * Dagger module that binds ShiftManagerImpl wherever ShiftManager is injected.
 */
package ru.syrelio.driver.shift

import dagger.Binds
import dagger.Module

@Module
abstract class ShiftModule {
    @Binds
    abstract fun shiftManager(impl: ShiftManagerImpl): ShiftManager
}
