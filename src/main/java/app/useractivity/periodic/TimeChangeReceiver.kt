/*
 * Refreshes the ProgressTracker when the day has rolled over. Minute ticks, time and timezone
 * changes and connectivity changes all run the same check. Refresh happens only when the tracker's
 * day differs from Day.today(), so ticks within one day do nothing.
 */
package app.useractivity.periodic

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import app.time.Day

class TimeChangeReceiver(private val viewModel: ProgressTracker) : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        when (intent.action) {
            Intent.ACTION_TIME_TICK,
            ConnectivityManager.CONNECTIVITY_ACTION,
            Intent.ACTION_TIMEZONE_CHANGED,
            Intent.ACTION_TIME_CHANGED -> {
                if (viewModel.day != Day.today()) {
                    viewModel.refresh()
                }
            }
        }
    }
}
