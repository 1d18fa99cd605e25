/*
 * Turns a fixed topic and shelf plus a search query typed into queryFlow into a paged stream of
 * books. Each new QueryParam replaces the previous Pager, so only the latest search keeps loading.
 * Pages are cached in the view model's scope so that a new collector does not restart loading.
 */
package app.reader.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.paging.cachedIn
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flatMapLatest
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingSource
import paging.BookListPagingSource
import reader.model.Book
import reader.data.ReaderRepositoryImpl

class BookListViewModel(
    private val repository: ReaderRepositoryImpl,
    topic: String?,
    shelf: String?
) : ViewModel() {
    constructor(): this(ReaderRepositoryImpl.getInstance(), null, null)

    val queryFlow = MutableStateFlow("")
    /**
     * A query is emitted only after 500 ms with no new value, and only if it differs from the last
     * one. Typing "ab" and then "abc" within 500 ms yields a single "abc" search.
     */
    val results = combine(
        MutableStateFlow(topic),
        MutableStateFlow(shelf),
        queryFlow.debounce(500).distinctUntilChanged(),
        ::QueryParam
    ).flatMapLatest {
        @Suppress("UNCHECKED_CAST")
        Pager(PagingConfig(20, 20)) { BookListPagingSource(repository.webService, it.topic, it.shelf, it.find) as PagingSource<Int, Book> }
            .flow.cachedIn(viewModelScope)
    }

    class Factory(private val topic: String? = null, private val shelf: String? = null) : ViewModelProvider.NewInstanceFactory() {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            @Suppress("UNCHECKED_CAST") return BookListViewModel(
                repository = ReaderRepositoryImpl.getInstance(),
                topic = topic,
                shelf = shelf
            ) as T
        }
    }
    data class QueryParam(val topic: String?, val shelf: String?, val find: String?)
}
