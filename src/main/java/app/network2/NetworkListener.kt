/*
 * Reports connectivity changes to callback, asking the ConnectivityManager whether the active
 * network has internet and skipping repeats of the last reported state.
 */
package app.network2

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import app.listeners.ActionHandler
import ir.caldenix.app.ProjApp
import logging.AppLog

class NetworkListener(app: ProjApp, val callback: ActionHandler) {
    var connected = false
    val enabled = true
    var lastState: Boolean? = null
    val connectivityManager =
            app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    val networkCallback = NetworkChangeCallback(this)
    var notified = false

    fun onStateChanged(state: Boolean) {
        // The first call always fires since lastState starts null; after that, a repeated state is
        // dropped unless notified was true, which this clears.
        if (notified || !enabled || lastState != state) {
            notified = false
            lastState = state
            AppLog.log("NetworkListener", "Connectivity changed: $state")
            callback(state)
        }
    }

    fun isConnected(): Boolean {
        // False when there is no active network or no capabilities; otherwise true only if the
        // network has the internet capability.
        val currentNetwork = connectivityManager.activeNetwork ?: return false
        val caps = connectivityManager.getNetworkCapabilities(currentNetwork)
        return caps?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                ?: return false
    }
}
