package app.reader.viewmodel

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.network.isInternetAvailable

class NetworkChangeReceiver(private val viewModel: VitrineViewModel) : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        // Connectivity is checked again on every broadcast rather than read from the intent.
        val connected = context.isInternetAvailable()

        // Once online, loading always starts again, even if data is already shown.
        if (connected) {
            // Re-attempt loading if network is restored
            viewModel.loadVitrine()
            // Update connected state
            viewModel.connected.postValue(true)
        } else {
            // If no network and neither error nor data is present, reattempt loading
            if (viewModel.vitrine.value?.throwable == null && viewModel.vitrine.value?.data == null) {
                // The load result is posted before the offline state is published.
                viewModel.loadVitrine()
            }
            // Update connected state
            viewModel.connected.postValue(false)
        }
    }
}
