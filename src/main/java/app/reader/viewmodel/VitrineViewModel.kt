/*
 * Holds the user's books, the vitrine shelves and connectivity state as LiveData. Construction
 * registers a NetworkChangeReceiver for connectivity broadcasts and subscribes to EventBus, and
 * onCleared undoes both. loadVitrine also reloads the user's books, and an auth state event forces
 * a reload that discards the cached list.
 */
package app.reader.viewmodel

import android.content.Context
import android.content.IntentFilter
import android.net.ConnectivityManager
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.account.UserAccount
import app.network.isInternetAvailable
import ir.caldenix.base.app.AppContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import reader.data.ReaderRepositoryImpl
import reader.model.Book
import reader.model.MyBook
import reader.model.Shelf
import util.result.Resource

class VitrineViewModel : ViewModel() {

    private val repository = ReaderRepositoryImpl.getInstance()
    /**
     * checkNotNull throws IllegalStateException at construction if AppContext.context is still
     * null.
     */
    private val context: Context = checkNotNull(AppContext.context)

    val myBooks = androidx.lifecycle.MutableLiveData<Resource<List<MyBook>>>()
    val vitrine = androidx.lifecycle.MutableLiveData<Resource<List<Shelf<Book>>>>()
    /**
     * Seeded with the current connectivity before any broadcast arrives.
     */
    val connected = androidx.lifecycle.MutableLiveData(context.isInternetAvailable())

    private val receiver = NetworkChangeReceiver(this)

    init {
        // Register BroadcastReceiver for network changes
        context.registerReceiver(receiver, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
        // Register EventBus
        EventBus.getDefault().register(this)
    }

    override fun onCleared() {
        // Unregister receiver
        context.unregisterReceiver(receiver)
        // Unregister EventBus
        EventBus.getDefault().unregister(this)
    }
    fun loadMyBook(forceRefresh:Boolean) {
        // Post initial state with current data
        myBooks.postValue(Resource.loading(if (forceRefresh) null else myBooks.value?.data))
        viewModelScope.launch{
            try {
                val books = repository.getMyBooks()
                myBooks.postValue(Resource.success(books))
            } catch (e: Exception) {
                myBooks.postValue(Resource.error(null, e))
            }

        }
    }
     fun loadVitrine() {
        loadMyBook(false)
        // Loading keeps the current shelves, so they stay visible during a refresh.
        vitrine.postValue(Resource.loading(vitrine.value?.data))
        viewModelScope.launch (Dispatchers.IO){
            // Wrapping emissions in Result and catching upstream errors turns a flow failure into
            // one final error emission that keeps the current shelves, instead of an exception
            // ending the coroutine.
            repository.getVitrine().map { Result.success(it) }.catch { emit(Result.failure(it)) }.collect { result ->
                // Check if the result is successful
                if (result.isSuccess) {
                    // Update LiveData with successful result
                    vitrine.postValue(Resource.success(result.getOrNull()))
                }

                // Check if the result contains an exception
                result.exceptionOrNull()?.let { exception ->
                    // Update LiveData with the exception, keeping the current data
                    vitrine.postValue(
                        Resource.error(
                            vitrine.value?.data,
                            exception
                        )
                    )
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: UserAccount.AuthStateEvent) {
      // Passing true drops the current list while the reload is in flight.
      loadMyBook(true)
    }
}
