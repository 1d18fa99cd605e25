/*
 * Reloads the book on connectivity broadcasts, unless data is already loaded and either there is
 * no internet or the loaded book already has a description.
 */
package app.reader.viewmodel

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.network.isInternetAvailable

class ConnectivityReceiver(private val viewModel: BookViewModel) : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        if (viewModel.bookLiveData.value?.data != null && (!context.isInternetAvailable() || viewModel.bookLiveData.value?.data?.description != null)) {
            // already has the data! skip
        } else {
            viewModel.reload()
        }
    }

}
