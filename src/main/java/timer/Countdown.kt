package timer

import android.os.CountDownTimer

/** Counts down millis on the main thread: onTick once a second, onFinish at the end. */
abstract class Countdown(millis: Long) {
    private val timer = object : CountDownTimer(millis, 1000L) {
        override fun onTick(millisUntilFinished: Long) = this@Countdown.onTick()
        override fun onFinish() = this@Countdown.onFinish()
    }

    abstract fun onTick()

    abstract fun onFinish()

    fun start() {
        timer.start()
    }

    fun cancel() {
        timer.cancel()
    }
}
