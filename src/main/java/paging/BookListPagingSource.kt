/*
 * Feeds search results from webService.api.searchLibrary, filtered by category, sort order and
 * keyword, into the Paging library with 1-based page numbers as keys. load runs the request on the
 * IO dispatcher and turns the result's success flag into a Page or an Error.
 */
package paging

import androidx.paging.PagingSource
import androidx.paging.PagingState
import ir.caldenix.data.WebService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class BookListPagingSource(private val webService: WebService, private val category: String?, private val sortOrder: String?, private val keyword: String?) : PagingSource<Int, Any>() {
    override fun getRefreshKey(state: PagingState<Int, Any>): Int? {
        // Derives the key from the page nearest the anchor: its prevKey plus one, else its nextKey
        // minus one; e.g. prevKey 2 yields 3.
        return state.anchorPosition?.let { anchorPosition ->
            state.closestPageToPosition(anchorPosition)?.prevKey?.plus(1)
                ?: state.closestPageToPosition(anchorPosition)?.nextKey?.minus(1)
        }
    }

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, Any> {
        return withContext(Dispatchers.IO) {
            val page = params.key ?: 1
            webService.execute(webService.api.searchLibrary(category, sortOrder, keyword, page, params.loadSize)).run {
                if (success) {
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
