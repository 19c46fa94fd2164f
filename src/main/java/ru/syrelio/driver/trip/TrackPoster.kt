/*
 * Buffers location points for the active ride and posts them to the repository in batches from one
 * background ticker coroutine. start sets the ride and launches the ticker. add appends points
 * only while a ride is set. flush takes up to a batch from the front and, if posting fails, puts
 * it back at the front. stop clears everything. The deque is shared between caller threads and the
 * ticker, so every access to it is inside synchronized(buffer).
 */
package ru.syrelio.driver.trip

import javax.inject.Inject
import javax.inject.Singleton

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

import ru.syrelio.core.data.ride.DriverRideRepository
import ru.syrelio.core.location.LocationFix
import ru.syrelio.core.network.dto.TrackPointBody

/**
 * Накапливает точки GPS и отправляет их на сервер пачками каждые [FLUSH_INTERVAL_MS].
 * Буфер ограничен [MAX_BUFFER] точек: при переполнении старые точки отбрасываются.
 * При ошибке отправки пачка возвращается в начало буфера, следующий flush повторяет её.
 */
@Singleton
class TrackPoster @Inject constructor(
    private val repository: DriverRideRepository,
) {
    private val buffer = ArrayDeque<TrackPointBody>()
    private var ticker: Job? = null
    private var rideId: Long? = null
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    /** Начать регулярную отправку для поездки; повторный вызов не плодит таймеры. */
    fun start(ride: Long) {
        // For a different ride, only rideId changes and the running ticker is kept.
        if (rideId == ride && ticker?.isActive == true) return
        rideId = ride
        if (ticker?.isActive != true) {
            ticker = scope.launch {
                while (isActive) {
                    // The delay comes before the flush, so the first post happens one full
                    // interval after start.
                    delay(FLUSH_INTERVAL_MS)
                    flush()
                }
            }
        }
    }

    /** Остановить отправку и очистить буфер. */
    fun stop() {
        rideId = null
        ticker?.cancel()
        ticker = null
        // Points still pending are discarded, not sent.
        synchronized(buffer) { buffer.clear() }
    }

    /** Положить точку в буфер. Молча отбрасывается, если поездка не активна. */
    fun add(fix: LocationFix) {
        // Points that arrive before start or after stop are ignored.
        if (rideId == null) return
        synchronized(buffer) {
            buffer.addLast(fix.toPoint())
            // Trimming from the front keeps the newest MAX_BUFFER points.
            while (buffer.size > MAX_BUFFER) buffer.removeFirst()
        }
    }

    /**
     * Сбросить пачку на сервер. Возвращает число ОТПРАВЛЕННЫХ точек. При ошибке точки
     * возвращаются в начало буфера (строго по порядку); повторит следующий flush.
     */
    suspend fun flush(): Int {
        // The ride id is read once, so this batch is posted for the ride that was set when the
        // flush began.
        val ride = rideId ?: return 0
        val batch = synchronized(buffer) {
            val size = minOf(MAX_BATCH, buffer.size)
            val taken = buffer.take(size)
            // Taking and removing happen under one lock, so add cannot interleave. With 250 points
            // buffered, 100 are taken and 150 remain.
            repeat(size) { buffer.removeFirst() }
            taken
        }
        if (batch.isEmpty()) return 0
        return try {
            repository.postTrack(ride, batch)
            batch.size
        } catch (e: Exception) {
            // Вернуть в начало без перестановки — порядок трека неприкосновенен.
            synchronized(buffer) {
                // Reversing before addFirst keeps the original order. For batch a,b,c, the code
                // inserts c, then b, then a, which leaves a,b,c at the front.
                batch.reversed().forEach { buffer.addFirst(it) }
                // If new points arrived during the post, this trim drops the oldest returned
                // points first.
                while (buffer.size > MAX_BUFFER) buffer.removeFirst()
            }
            0
        }
    }

    /** Сколько точек ещё в буфере. */
    fun buffered(): Int = synchronized(buffer) { buffer.size }
}

/** Интервал между отправками пачек. */
private const val FLUSH_INTERVAL_MS = 45_000L

/** Максимум точек в одной пачке. */
private const val MAX_BATCH = 100

/** Максимум точек в буфере; сверх него старые точки отбрасываются. */
private const val MAX_BUFFER = 300

/** [LocationFix] → тело точки трека; NaN-скорость и NaN-курс передаются как null. */
fun LocationFix.toPoint(): TrackPointBody =
    TrackPointBody(
        lat = lat,
        lon = lon,
        speedMps = if (speedMps.isNaN()) null else speedMps.toDouble(),
        bearing = if (bearing.isNaN()) null else bearing.toDouble(),
        ts = tsMs,
    )
