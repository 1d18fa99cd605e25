package app.placementtest.viewmodel

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.network.isInternetAvailable

internal class ConnectivityReceiver(private val viewModel: HistoryViewModel) : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {

        // Reacts only when a connection is present; loadMore already ignores calls while loading
        // or after data arrived.
        if (context.isInternetAvailable()) {
            viewModel.loadMore()
            viewModel.isOnline.value = context.isInternetAvailable()
        }
    }
}
