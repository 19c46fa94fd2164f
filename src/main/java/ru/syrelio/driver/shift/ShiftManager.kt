/*
 * Contract for opening and closing a driver shift; every call suspends and may throw AppError.
 */
package ru.syrelio.driver.shift

import ru.syrelio.core.model.AppError

/**
 * Управление сменой: на время смены подняты LocationService и WebSocket,
 * а точки GPS пересылаются на сервер.
 */
interface ShiftManager {
    /** Если смена открыта — поднимаем WebSocket и LocationService; возвращает, открыта ли смена. */
    @Throws(AppError::class)
    suspend fun restore(): Boolean

    /**
     * Starts a shift and brings up its tracking.
     */
    @Throws(AppError::class)
    suspend fun goOnline()

    @Throws(AppError::class)
    suspend fun goOffline()
}
