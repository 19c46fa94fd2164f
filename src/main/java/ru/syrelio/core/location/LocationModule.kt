/*
 * Dagger module of the location package. LocationTracker is an @Inject singleton, so nothing needs
 * binding here; the component lists the module all the same.
 */
package ru.syrelio.core.location

import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

@Module
@InstallIn(SingletonComponent::class)
object LocationModule
