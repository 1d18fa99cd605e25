package util

import app.routing.NtpClock

/** The app's clock check against time servers (NtpClock). */
object TimeSync {

    /** The network is back: a time sync starts unless one has already succeeded. */
    @JvmStatic
    fun onNetworkAvailable() {
        NtpClock.currentTime()
    }
}
