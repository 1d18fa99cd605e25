/*
 * Tracks whether any network is usable through a ConnectivityManager callback and publishes the
 * result as a read-only StateFlow that starts as false.
 */
package app.network

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class NetworkMonitor(context: Context) {
    val connectivityManager =
        (context.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)

    val registered = AtomicBoolean(false)

    val stateFlow: MutableStateFlow<Boolean> = MutableStateFlow(false)
    val flow: StateFlow<Boolean> = stateFlow.asStateFlow()

    val networkCallback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            stateFlow.value = true
        }

        override fun onLost(network: Network) {
            // Losing one network does not force false: the value stays true if the remaining
            // active network still has internet capability.
            val active = connectivityManager.activeNetwork
            val caps = active?.let { connectivityManager.getNetworkCapabilities(it) }
            val hasInternet = caps?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) == true
            stateFlow.value = hasInternet
        }
    }
}
