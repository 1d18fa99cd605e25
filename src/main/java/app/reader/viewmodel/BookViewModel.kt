/*
 * Holds the state of one book's detail screen in LiveData and keeps it in step with the network
 * and with the book file's download state. The view model observes its own bookLiveData. Each
 * successful value sets book, moves the FileDownloader2 observer to the current file and
 * republishes the user's comment and like. The connectivity receiver and the download observer are
 * created at construction and released in onCleared.
 */
package app.reader.viewmodel

import android.content.Context
import android.content.IntentFilter
import android.net.ConnectivityManager
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import ir.caldenix.base.app.AppContext
import ir.caldenix.data.FileDownloader2
import kotlinx.coroutines.launch
import reader.data.ReaderRepositoryImpl
import reader.model.DetailedBook
import reader.model.ReadPosition
import app.routing.StorageDirs
import util.result.LoadState
import util.result.Resource
import java.io.File

class BookViewModel(private val bookId: String) : ViewModel(), Observer<Resource<DetailedBook>> {
    internal val repository: ReaderRepositoryImpl = ReaderRepositoryImpl.getInstance()
    /**
     * checkNotNull throws IllegalStateException at construction if the application context is
     * still null.
     */
    private val context: Context = checkNotNull(AppContext.context)
    internal var book: DetailedBook? = null
    val bookLiveData = MutableLiveData<Resource<DetailedBook>>()
    internal val bookErrorLiveData = MutableLiveData<Resource<FileDownloader2.DownloadStatus>>()
    val readingPositionLiveData = MutableLiveData<ReadPosition?>()
    internal val pageLiveData = MutableLiveData<Int>()
    internal val statusLiveData = MutableLiveData<Resource<String?>>()
    internal val likedLiveData = MutableLiveData<Resource<Boolean?>>()
    private val connectivityReceiver: ConnectivityReceiver
    private val databaseObserver: DownloadStateObserver
    internal var bookDatabase: FileDownloader2? = null

    init {
        // observeForever has no lifecycle owner, so this observer stays attached until onCleared
        // removes it.
        bookLiveData.observeForever(this)
        connectivityReceiver = ConnectivityReceiver(this)
        context.registerReceiver(
            connectivityReceiver,
            IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
        )
        databaseObserver = DownloadStateObserver(this)
    }

    override fun onChanged(value: Resource<DetailedBook>) {
        if (value.status == LoadState.SUCCESS) {
            book = value.data
            // If the file is unchanged, the existing downloader and observer are kept. If the file
            // changed or was removed, the old downloader is unregistered first so it stops
            // reporting to this view model.
            if (bookDatabase?.fileName != book?.bookFile?.id) {
                bookDatabase?.unregisterObserver(databaseObserver)
                bookDatabase = null
                book?.run {
                    val file = bookFile
                    if (file != null) {
                        val database = FileDownloader2.getInstance(file.id)
                        database.extension = file.extension
                        database.directory =
                            File(StorageDirs.externalFilesDir(checkNotNull(AppContext.context), null), "books")
                        bookDatabase = database
                        database.registerObserver(databaseObserver)
                    }
                }
            }
            // A LOADING state set by saveComment or saveLike is left alone, so a fresh book load
            // cannot overwrite it before that save finishes.
            if (statusLiveData.value?.status != LoadState.LOADING) {
                statusLiveData.postValue(Resource.success(book?.userReview?.comment))
            }
            if (likedLiveData.value?.status != LoadState.LOADING) {
                likedLiveData.postValue(Resource.success(book?.userReview?.liked))
            }
        }
    }

    override fun onCleared() {
        context.unregisterReceiver(connectivityReceiver)
        bookDatabase?.unregisterObserver(databaseObserver)
        bookLiveData.removeObserver(this)
    }

    fun reload() {
        bookLiveData.postValue(Resource.loading(bookLiveData.value?.data))
        viewModelScope.launch {
            try {
                val book = repository.loadBookPreview(bookId)
                bookLiveData.postValue(Resource.success(book))
                // The position from the preview is used only when none is known yet.
                if (readingPositionLiveData.value == null) {
                    readingPositionLiveData.postValue(book?.lastReadPosition)
                }
            } catch (e: Exception){
                bookLiveData.postValue(Resource.error(null, e))
            }
        }
        // This runs at once with the book from the last successful load, not the one being
        // fetched. On the first reload book is still null, so nothing happens.
        reloadReadingPosition()
    }

    fun reloadReadingPosition() {
        val book = book
        book ?: return
        viewModelScope.launch {
            runCatching {
                val log = repository.getLastReadPosition(book.id)
                readingPositionLiveData.postValue(log?.readPosition)
            }
        }
    }

    fun saveLike(bookId: String, like: Boolean) {
        likedLiveData.postValue(Resource.loading(likedLiveData.value?.data))
        viewModelScope.launch {
            try {
                val temp = repository.saveLike(bookId, like)
                // Posting the returned book runs onChanged, which sees likedLiveData still LOADING
                // and leaves it for the next line to set.
                bookLiveData.postValue(Resource.success(temp))
                likedLiveData.postValue(Resource.success(temp.userReview?.liked))
            } catch (e: Exception) {
                likedLiveData.postValue(Resource.error(null, e))
            }
        }
    }

    /** Saves the user's review of the book; statusLiveData tells the outcome. */
    fun saveComment(bookId: String, comment: String) {
        // The qualified name calls the package-level function rather than this method, which would
        // otherwise call itself.
        viewModelScope.launch { app.reader.viewmodel.saveComment(this@BookViewModel, bookId, comment) }
    }

    class Factory(private val bookId: String) : ViewModelProvider.NewInstanceFactory() {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            @Suppress("UNCHECKED_CAST")
            return BookViewModel(bookId) as T
        }
    }

}
