/* Rules of buffering and posting the ride track in batches. */
package ru.syrelio.driver.trip

import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.syrelio.core.location.LocationFix
import ru.syrelio.driver.ServerRig

/**
 * Posts go through the rig. batches() reads the ts values of each posted body from the rig's
 * calls, in order.
 */
@RunWith(RobolectricTestRunner::class)
class TrackPosterTest {
    private val s = ServerRig()
    private val poster = s.graph.trackPoster

    /**
     * Adds one fix per value in the range, with ts set to that value and a NaN bearing.
     */
    private fun add(ts: IntRange) = ts.forEach { poster.add(LocationFix(55.0, 58.0, Float.NaN, 5f, 3f, it.toLong())) }

    /** The ts values of each posted batch. */
    private fun batches() = s.calls.map { entry -> Regex(""""ts":(\d+)""").findAll(entry).map { it.groupValues[1].toInt() }.toList() }

    @After
    fun tearDown() {
        poster.stop()
        s.close()
    }

    @Test
    fun keepsNewest300OnlyDuringRideAndPostsBatchesOf100() {
        s.route("POST driver/rides/7/track", 204)
        // Fixes added before start and after stop are dropped. The first flush posts only 6..10,
        // and the flush after restarting posts nothing.
        add(1..5)
        poster.start(7)
        add(6..10)
        assertEquals(5, runBlocking { poster.flush() })
        poster.stop()
        add(11..15)
        poster.start(7)
        assertEquals(0, runBlocking { poster.flush() })
        // Of the 350 fixes added, only the newest 300 (66..365) are kept. Each flush posts the
        // oldest 100 and returns the count, and returns 0 once the buffer is empty.
        add(16..365)
        assertEquals(listOf(100, 100, 100, 0), List(4) { runBlocking { poster.flush() } })
        assertEquals(listOf((6..10).toList(), (66..165).toList(), (166..265).toList(), (266..365).toList()), batches())
    }

    @Test
    fun failedBatchGoesBackToTheFrontInOrder() {
        poster.start(7)
        add(1..150)
        // A 500 makes flush return 0 and puts 1..100 back at the front, so the retry sends them
        // again before 101..160. The failed attempt still appears in calls.
        s.route("POST driver/rides/7/track", 500)
        assertEquals(0, runBlocking { poster.flush() })
        add(151..160)
        s.route("POST driver/rides/7/track", 204)
        assertEquals(listOf(100, 60), List(2) { runBlocking { poster.flush() } })
        assertEquals(listOf((1..100).toList(), (1..100).toList(), (101..160).toList()), batches())
    }
}
