/*
 * Loads the placement test history once through the repository and publishes it as LiveData, while
 * tracking connectivity. A ConnectivityReceiver registered at construction and unregistered in
 * onCleared calls loadMore and updates isOnline on each connectivity broadcast, so a load that
 * ended without data can be tried again when the connection returns.
 */
package app.placementtest.viewmodel

import android.content.Context
import android.content.IntentFilter
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.model.quiz.Unit
import app.network.isInternetAvailable
import app.repository.DefaultRepository
import app.repository.PlacementTestRepository
import ir.caldenix.base.app.AppContext
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import util.result.LoadState
import util.result.Resource

class HistoryViewModel : ViewModel() {
    private val repository: PlacementTestRepository = DefaultRepository.getInstance()
    /**
     * Construction throws IllegalStateException when AppContext has no context, since registering
     * the receiver needs it.
     */
    private val appContext: Context =
            AppContext.context ?: throw IllegalStateException("Required value was null.")

    private val historyResult = MutableLiveData<Resource<List<Unit>>>()
    val history: LiveData<Resource<List<Unit>>> = historyResult
    private var job: Job? = null
    private val paging = Resource.PageKey(limit = 100, offset = 1)
    /**
     * Starts from the connectivity at construction; afterwards only the receiver updates it.
     */
    val isOnline = MutableLiveData(appContext.isInternetAvailable())
    private val connectivityReceiver: ConnectivityReceiver = ConnectivityReceiver(this)

    init {
        appContext.registerReceiver(
                connectivityReceiver, IntentFilter("android.net.conn.CONNECTIVITY_CHANGE")
        )
    }

    override fun onCleared() {
        appContext.unregisterReceiver(connectivityReceiver)
    }

    /**
     * A null job counts as inactive, so the first loadMore goes ahead.
     */
    @Synchronized
    fun isJobActive() = job?.run { !isCompleted && !isCancelled } ?: false

    @Synchronized
    fun loadMore() {
        // Calls are ignored while a load runs or once the stored resource holds data.
        if (isJobActive() || (historyResult.value?.data != null)) return
        historyResult.value = Resource(LoadState.LOADING, paging)

        job = viewModelScope.launch {
            try {
                val units = repository.getTestHistory()
                historyResult.value = Resource.success(units, paging)
            } catch (e: Exception) {
                historyResult.value = Resource(LoadState.FAILURE, paging, throwable = e)
            }
        }
    }
}
