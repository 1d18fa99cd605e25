package app.timer

import android.os.CountDownTimer as PlatformTimer

/** A countdown of [millis] that calls onTick every second and onFinish at its end; restartable. */
abstract class CountDownTimer(millis: Long) {
    val lock = Any()

    val timer: PlatformTimer = object : PlatformTimer(millis, 1000L) {
        override fun onTick(millisUntilFinished: Long) = this@CountDownTimer.onTick()
        override fun onFinish() = this@CountDownTimer.onFinish()
    }

    abstract fun onTick()

    abstract fun onFinish()

    fun stop() {
        synchronized(lock) { timer.cancel() }
    }
}
