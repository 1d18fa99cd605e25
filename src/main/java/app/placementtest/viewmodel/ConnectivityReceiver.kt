package app.placementtest.viewmodel

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.network.isInternetAvailable

internal class ConnectivityReceiver(private val viewModel: HistoryViewModel) : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {

        // Loads only when a connection is present; loadMore already ignores calls while loading
        // or after data arrived.
        val online = context.isInternetAvailable()
        if (online) {
            viewModel.loadMore()
        }
        viewModel.isOnline.value = online
    }
}
