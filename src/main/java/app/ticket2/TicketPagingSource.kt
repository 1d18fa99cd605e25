package app.ticket2

import androidx.paging.PagingSource
import androidx.paging.PagingState
import ir.caldenix.data.WebService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import support.Ticket

/**
 * Tickets of one thread type from tickets/thread_tickets. The key is a ticket id: a page holds the
 * tickets before it (no key: the latest ones), and the next key is the oldest id of the page. A refresh keyed by a
 * ticket (one to highlight, such as the one just sent) starts with that ticket.
 */
class TicketPagingSource(private val webService: WebService, private val type: Int) : PagingSource<Int, Ticket>() {

    override fun getRefreshKey(state: PagingState<Int, Ticket>): Int? = null

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, Ticket> = withContext(Dispatchers.IO) {
        val offsetId = params.key?.let { if (params is LoadParams.Refresh) it + 1 else it } ?: 0
        val result = webService.execute(webService.api.getThreadTickets(type, offsetId, params.loadSize, null))
        if (result.success) {
            val tickets = result.data?.getTickets() ?: emptyList()
            LoadResult.Page(
                data = tickets,
                prevKey = null,
                nextKey = if (tickets.size < params.loadSize) null else tickets.minOf { it.getId() },
            )
        } else {
            LoadResult.Error(result.error ?: IllegalStateException(result.errorMessage()))
        }
    }
}
