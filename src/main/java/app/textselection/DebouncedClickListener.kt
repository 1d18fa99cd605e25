/*
 * Wraps a click callback so that taps coming in quick succession run it only once.
 */
package app.textselection

import android.os.SystemClock
import android.view.View

internal class DebouncedClickListener(private val onClick: (View) -> Unit) : View.OnClickListener {
    private var lastClickTime = 0L

    override fun onClick(v: View) {
        val now = SystemClock.elapsedRealtime()
        // Drops a click arriving under 1000 ms after the last accepted one. Only accepted clicks
        // move lastClickTime.
        if (now - lastClickTime >= 1_000L) {
            lastClickTime = now
            onClick.invoke(v)
        }
    }
}
