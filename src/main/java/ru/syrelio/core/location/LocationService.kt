/*
 * Foreground service that keeps GPS running while the driver is on line: it shows the ongoing
 * notification, asks Android's LocationManager for GPS updates every 2 s and publishes each fix
 * to LocationTracker. Started and stopped through LocationServiceControl.
 */
package ru.syrelio.core.location

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.content.pm.ServiceInfo
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.os.IBinder
import android.os.Looper
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.core.app.ServiceCompat
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint
class LocationService : Hilt_LocationService() {
    @Inject lateinit var tracker: LocationTracker

    @Inject lateinit var locationManager: LocationManager

    private var requested = false

    /**
     * All four callbacks are overridden: before API 30 the last three have no default body, and a
     * listener without them crashes when the provider changes state.
     */
    private val listener =
        object : LocationListener {
            override fun onLocationChanged(location: Location) {
                tracker.publish(location.toFix())
            }

            @Suppress("OVERRIDE_DEPRECATION")
            override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) = Unit

            override fun onProviderEnabled(provider: String) = Unit

            override fun onProviderDisabled(provider: String) = Unit
        }

    override fun onCreate() {
        super.onCreate()
        // minSdk is 26 (O), so the channel always exists and is always needed.
        val channel =
            NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_LOW)
        getSystemService(NotificationManager::class.java)?.createNotificationChannel(channel)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        try {
            ServiceCompat.startForeground(
                this,
                NOTIFICATION_ID,
                notification(),
                // ServiceCompat drops the type below API 29, where it does not exist.
                ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION,
            )
        } catch (e: SecurityException) {
            // Android 14 refuses a location foreground service without the location permission.
            Log.w(TAG, "No location permission, stopping", e)
            stopSelf()
            return START_NOT_STICKY
        }
        // A repeated start (the shift manager resuming again) must not register a second listener.
        if (!requested) {
            try {
                locationManager.requestLocationUpdates(
                    LocationManager.GPS_PROVIDER,
                    UPDATE_INTERVAL_MS,
                    0f,
                    listener,
                    Looper.getMainLooper(),
                )
                requested = true
            } catch (e: SecurityException) {
                Log.w(TAG, "No location permission", e)
            }
        }
        // Not sticky: after the process dies the shift manager restarts tracking on its own.
        return START_NOT_STICKY
    }

    override fun onDestroy() {
        locationManager.removeUpdates(listener)
        requested = false
        tracker.reset()
        super.onDestroy()
    }

    override fun onBind(intent: Intent?): IBinder? = null

    private fun notification(): Notification {
        val open =
            packageManager.getLaunchIntentForPackage(packageName)?.let {
                PendingIntent.getActivity(this, 0, it, PendingIntent.FLAG_IMMUTABLE)
            }
        return NotificationCompat.Builder(this, CHANNEL_ID)
            .setSmallIcon(android.R.drawable.ic_menu_mylocation)
            .setContentTitle(applicationInfo.loadLabel(packageManager))
            .setContentText(NOTIFICATION_TEXT)
            .setContentIntent(open)
            .setOngoing(true)
            .setPriority(NotificationCompat.PRIORITY_LOW)
            .build()
    }

    private companion object {
        const val TAG = "LocationService"
        const val CHANNEL_ID = "location"
        const val CHANNEL_NAME = "Геопозиция на линии"
        const val NOTIFICATION_TEXT = "Вы на линии: геопозиция передаётся"
        const val NOTIFICATION_ID = 1
        const val UPDATE_INTERVAL_MS = 2000L
    }
}

/** Android fix → [LocationFix]; a course or speed the receiver did not report becomes `NaN`. */
internal fun Location.toFix(): LocationFix =
    LocationFix(
        lat = latitude,
        lon = longitude,
        bearing = if (hasBearing()) bearing else Float.NaN,
        speedMps = if (hasSpeed()) speed else Float.NaN,
        accuracyM = accuracy,
        tsMs = time,
    )
