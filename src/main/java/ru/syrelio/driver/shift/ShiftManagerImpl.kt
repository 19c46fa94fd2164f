/*
 * Keeps one app-wide shift controller that ties the server-side shift to local tracking. Each
 * entry point first calls DriverRepository, then calls resume or pause. Those two methods start or
 * stop the location service, the WebSocket client and a single coroutine that forwards GPS fixes.
 * The forwarding Job is the only mutable state: resume replaces it and pause clears it.
 */
package ru.syrelio.driver.shift

import android.content.Context
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import ru.syrelio.core.data.driver.DriverRepository
import ru.syrelio.core.location.LocationServiceControl
import ru.syrelio.core.location.LocationTracker
import ru.syrelio.core.model.AppError
import ru.syrelio.core.network.ws.WsClient
import ru.syrelio.driver.trip.TrackPoster

@Singleton
class ShiftManagerImpl
    @Inject
    constructor(
        private val repository: DriverRepository,
        private val ws: WsClient,
        private val tracker: LocationTracker,
        private val trackPoster: TrackPoster,
        @ApplicationContext private val context: Context,
    ) : ShiftManager {
        /** Собственный scope синглтона для пересылки GPS. */
        private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
        // Holds the single GPS-forwarding coroutine; it is null while offline.
        private var forwarding: Job? = null

        @Throws(AppError::class)
        override suspend fun restore(): Boolean {
            val open = repository.openShift() != null
            // Tracking restarts only for a shift that is already open; otherwise nothing local is
            // started.
            if (open) resume()
            return open
        }

        @Throws(AppError::class)
        override suspend fun goOnline() {
            // If startShift throws, resume never runs, so no local tracking starts.
            repository.startShift()
            resume()
        }

        @Throws(AppError::class)
        override suspend fun goOffline() {
            try {
                repository.endShift()
            } finally {
                // Даже если endShift упал — локально всё гасим.
                pause()
            }
        }

        private fun resume() {
            LocationServiceControl.start(context)
            ws.start()
            // Cancelling the earlier collector keeps a repeated resume from leaving two coroutines
            // that each send every fix.
            forwarding?.cancel()
            forwarding =
                scope.launch {
                    tracker.fixes.collect { fix ->
                        // Каждую точку отдаём в TrackPoster и шлём по WS.
                        trackPoster.add(fix)
                        ws.send("location.update", fix.toUpdate())
                    }
                }
        }

        private fun pause() {
            forwarding?.cancel()
            forwarding = null
            ws.stop()
            LocationServiceControl.stop(context)
        }
    }
