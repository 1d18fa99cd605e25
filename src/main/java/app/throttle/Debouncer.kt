/*
 * Coalesces bursts of events: each submit cancels the queued message and posts it again, so only
 * the last event within delayMillis reaches the consumer on the main thread.
 */
package app.throttle

import android.os.Handler
import android.os.Looper
import androidx.core.util.Consumer
import logging.AppLog

class Debouncer<T : Any>(private val delayMillis: Long, consumer: Consumer<T>) {

    private val handler = Handler(Looper.getMainLooper(), DebounceCallback<T>(this, consumer))
    var pending: T? = null
    var lastPublishTime: Long = 0

    fun submit(event: T) {
        // An event equal to the one still waiting keeps its original timer.
        if (event == pending)
            return

        handler.removeMessages(1) //remove last remaining messages from queue

        val message = handler.obtainMessage(1)
        pending = event

        AppLog.debug("b","add message to queue, $event")

        handler.sendMessageDelayed(message, delayMillis)
    }
}
