package sync

import app.routing.NtpClock
import com.instacart.library.truetime.TrueTime

/** Syncs the clock again once the server's time has drifted from it (UpdateCheckInterceptor). */
object SyncScheduler {
    @JvmStatic
    fun schedule() {
        TrueTime.clearCachedInfo()
        NtpClock.kronosClock.syncInBackground()
        NtpClock.currentTime()
    }
}
