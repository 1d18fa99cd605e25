/*
 * Exposes a paged stream of a book's reviews, loaded by ReviewListPagingSource from the
 * repository's web service, with a nested factory that passes the book id into the constructor.
 */
package app.reader.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.cachedIn
import androidx.paging.PagingSource
import paging.ReviewListPagingSource
import reader.model.Review
import reader.data.ReaderRepositoryImpl

class ReaderViewModel(bookId: String): ViewModel(){
   private val repository: ReaderRepositoryImpl=ReaderRepositoryImpl.getInstance()
    /**
     * Pages of 20 with a prefetch distance of 20; cachedIn keeps loaded pages in viewModelScope so
     * new collectors reuse them until the ViewModel is cleared.
     */
    @Suppress("UNCHECKED_CAST")
    val pagesFlow=Pager(
        config = PagingConfig(20,20),
        pagingSourceFactory = { ReviewListPagingSource(repository.webService, bookId) as PagingSource<Int, Review> }
    ).flow.cachedIn(viewModelScope)


    class ReaderViewModelFactory(private val bookId: String) : ViewModelProvider.NewInstanceFactory() {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            @Suppress("UNCHECKED_CAST")
            return ReaderViewModel(bookId) as T
        }
    }
}
