/*
 * Feeds the reviews of one book, fetched through webService.api.getBookReviews, into the Paging
 * library, keyed by 1-based page number, with the same key handling and error mapping as the
 * search source.
 */
package paging

import androidx.paging.PagingSource
import androidx.paging.PagingState
import ir.caldenix.data.WebService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ReviewListPagingSource(private val webService: WebService, private val bookId: String) : PagingSource<Int, Any>() {
    override fun getRefreshKey(state: PagingState<Int, Any>): Int? {
        return state.anchorPosition?.let { anchorPosition ->
            state.closestPageToPosition(anchorPosition)?.prevKey?.plus(1)
                ?: state.closestPageToPosition(anchorPosition)?.nextKey?.minus(1)
        }
    }

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, Any> {
        return withContext(Dispatchers.IO) {
            val page = params.key ?: 1
            webService.execute(webService.api.getBookReviews(bookId, page, params.loadSize)).run {
                if (success) {
                    // Page 1 gets no previous key and an empty or null result gets no next key, so
                    // paging stops; e.g. a non-empty page 3 yields prevKey 2 and nextKey 4.
                    LoadResult.Page(
                        data = data ?: emptyList(),
                        prevKey = if (page == 1) null else page - 1,
                        nextKey = if (data.isNullOrEmpty()) null else page + 1,
                    )
                } else {
                    LoadResult.Error(exception!!)
                }
            }
        }
    }
}
