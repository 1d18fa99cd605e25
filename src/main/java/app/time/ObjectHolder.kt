package app.time

import android.os.SystemClock

/**
 * A stopwatch of active time. It runs from creation; [pause] stops it, [release] sets it back to
 * zero and starts it again. A running stretch counts at most [idleTimeoutMillis] (when positive), so
 * time left running with nobody there is not counted past it.
 */
open class ObjectHolder @JvmOverloads constructor(
    private val mode: Int,
    private val idleTimeoutMillis: Long = 0L
) {
    private var accumulated = 0L
    private var startedAt: Long? = SystemClock.elapsedRealtime()

    /** Active time so far, in milliseconds. */
    fun elapsedMillis(): Long {
        val start = startedAt ?: return accumulated
        var running = SystemClock.elapsedRealtime() - start
        if (idleTimeoutMillis > 0L && running > idleTimeoutMillis) running = idleTimeoutMillis
        return accumulated + running
    }

    /** Active time so far, in seconds. */
    fun elapsed(): Long = elapsedMillis() / 1000L

    fun pause() {
        accumulated = elapsedMillis()
        startedAt = null
    }

    /** Runs the stopwatch (true) or pauses it (false). */
    fun setActive(active: Boolean) {
        if (!active) pause() else if (startedAt == null) startedAt = SystemClock.elapsedRealtime()
    }

    fun release() {
        accumulated = 0L
        startedAt = SystemClock.elapsedRealtime()
    }

    companion object {
        const val DEFAULT = 0
    }
}
