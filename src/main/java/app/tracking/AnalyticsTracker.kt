package app.tracking

import android.os.SystemClock

/**
 * Time a screen is in use: counted from resume to pause, for FragmentHostActivity's onTimeSpent.
 * Time after the last touch past [IDLE_LIMIT_MS] is not counted.
 */
class AnalyticsTracker {
    private var resumedAt = 0L
    private var lastTouch = 0L
    private var running = false
    private var elapsedMs = 0L

    /** Starts counting; reset clears the time counted before. */
    fun resume(reset: Boolean) {
        if (reset) elapsedMs = 0L
        resumedAt = SystemClock.elapsedRealtime()
        lastTouch = resumedAt
        running = true
    }

    fun touch() {
        lastTouch = SystemClock.elapsedRealtime()
    }

    fun pause() {
        if (!running) return
        val end = minOf(SystemClock.elapsedRealtime(), lastTouch + IDLE_LIMIT_MS)
        elapsedMs += maxOf(0L, end - resumedAt)
        running = false
    }

    fun elapsed(): Long = elapsedMs

    companion object {
        const val IDLE_LIMIT_MS = 60_000L
    }
}
