/*
 * Forwards network-available and network-lost events to the listener, re-reading the overall
 * connection state rather than using the changed network.
 */
package app.network2

import android.net.ConnectivityManager
import android.net.Network

class NetworkChangeCallback(val listener: NetworkListener) : ConnectivityManager.NetworkCallback() {

    override fun onAvailable(network: Network) {
        listener.onStateChanged(listener.isConnected())
    }

    override fun onLost(network: Network) {
        listener.onStateChanged(listener.isConnected())
    }
}
