/*
 * App-wide hub of GPS fixes: LocationService publishes into it, the shift manager collects from it.
 */
package ru.syrelio.core.location

import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow

/**
 * Горячий поток фиксов. Новый подписчик сразу получает последний фикс (replay 1); медленный
 * подписчик теряет самые старые точки, а не тормозит сервис.
 */
@Singleton
class LocationTracker @Inject constructor() {
    private val _fixes =
        MutableSharedFlow<LocationFix>(
            replay = 1,
            extraBufferCapacity = 16,
            onBufferOverflow = BufferOverflow.DROP_OLDEST,
        )

    val fixes: Flow<LocationFix> = _fixes.asSharedFlow()

    /** Called by [LocationService] for each new fix; never suspends or fails. */
    fun publish(fix: LocationFix) {
        _fixes.tryEmit(fix)
    }

    /**
     * Forgets the last fix when tracking stops, so the next shift does not start with a stale
     * position.
     */
    @OptIn(ExperimentalCoroutinesApi::class)
    fun reset() {
        _fixes.resetReplayCache()
    }
}
