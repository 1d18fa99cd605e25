/*
 * Runs when the Debouncer's delayed message fires: it passes the held value to the consumer and
 * then clears it, so a later equal submit is queued again.
 */
package app.throttle

import android.os.Handler
import android.os.Message
import androidx.core.util.Consumer
import logging.AppLog

internal class DebounceCallback<T : Any>(
    private val debouncer: Debouncer<T>,
    private val consumer: Consumer<T>,
) : Handler.Callback {

    override fun handleMessage(msg: Message): Boolean {
        var time: Long = 0
        // Zero means nothing has been published yet, so the logged gap stays 0.
        if (debouncer.lastPublishTime != 0L) {
            time = System.currentTimeMillis() - debouncer.lastPublishTime
        }
        debouncer.lastPublishTime = System.currentTimeMillis();

        AppLog.debug("b", "publish message, time:$time, ${debouncer.pending}")

        consumer.accept(debouncer.pending!!)

        debouncer.pending = null

        return true
    }

}
