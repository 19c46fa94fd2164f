/*
 * Starts and stops LocationService, the foreground service that feeds LocationTracker.
 */
package ru.syrelio.core.location

import android.content.Context
import android.content.Intent
import androidx.core.content.ContextCompat

object LocationServiceControl {
    /** Starts tracking; call while the app is in the foreground (Android 12+ forbids otherwise). */
    fun start(context: Context) {
        ContextCompat.startForegroundService(context, Intent(context, LocationService::class.java))
    }

    fun stop(context: Context) {
        context.stopService(Intent(context, LocationService::class.java))
    }
}
