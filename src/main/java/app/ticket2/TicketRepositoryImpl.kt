/*
 * Wraps the support web service in a repository. Each suspend call switches to the IO dispatcher,
 * runs the request through webService.executeCall and turns the response into a Result: success
 * carries the result, failure carries the response's exception. Tickets are paged through a Pager
 * backed by TicketPagingSource. One shared instance is built lazily in the companion object.
 */
package app.ticket2

import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import app.mentor.AiMentorState
import app.mentor.MentorMessage
import ai.AiThreadStatus
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import ir.caldenix.data.SupportApi
import ir.caldenix.data.WebService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.withContext
import support.Ticket

class TicketRepositoryImpl(
    private val webService: WebService,
) : TicketRepository {

    private val ioDispatcher = Dispatchers.IO

    override suspend fun addTicket(message: MentorMessage) = withContext(ioDispatcher) {
        val type = message.type
        val text = message.text
        val items = message.items
        val repliedTicketId = message.repliedTicketId
        val reference = message.reference
        val response = webService.executeCall(
            webService.api.createTicket(
                SupportApi.CreateTicketRequest(
                    type,
                    text,
                    items,
                    repliedTicketId,
                    JsonObject().apply {
                        // The "ref" key is always sent. A null reference becomes JSON null rather
                        // than leaving the key out.
                        add("ref", if (reference == null) JsonNull.INSTANCE else JsonPrimitive(reference))
                    }
                )
            )
        )
        if (response.isSuccessful) Result.success(response.result) else Result.failure(response.exception)
    }

    /**
     * The config's page and prefetch sizes are fixed at 40 and 40. pageSize reaches only
     * TicketPagingSource, and initialLoadSize is passed as the Pager's initial key.
     */
    override fun pagedTickets(pageSize: Int, initialLoadSize: Int?): Flow<PagingData<Ticket>> =
        Pager(PagingConfig(40, 40), initialLoadSize) { TicketPagingSource(webService, pageSize) }.flow

    override suspend fun getAiMentorState(): Result<AiMentorState> {
        return withContext(ioDispatcher) {
            val response = webService.executeCall(
                webService.api.getAiThreadStatus()
            )
            if (response.isSuccessful) {
                val status: AiThreadStatus = response.result
                // Copies the pending, allowed, message and ticket fields of the thread status into
                // the app-level state.
                Result.success(AiMentorState(status.pending, status.allowed, status.message, status.ticket))
            } else {
                Result.failure(response.exception)
            }
        }
    }

    override suspend fun updateTicketState(ticketId: Int, state: Int): Result<Unit> =
        withContext(ioDispatcher) {
            val response = webService.executeCall(
                webService.api.updateTicketState(SupportApi.TicketStateRequest(ticketId, state))
            )
            // The response body is dropped, so success carries only Unit.
            if (response.isSuccessful) Result.success(Unit) else Result.failure(response.exception)
        }

    companion object {
        @Volatile
        @JvmField
        var instance: TicketRepositoryImpl? = null

        @JvmStatic
        fun getInstance(): TicketRepositoryImpl =
            instance ?: synchronized(this) {
                // Double-checked locking: the second null check stops two threads that both missed
                // the fast path from building separate instances. @Volatile makes the stored
                // instance visible to other threads.
                instance ?: TicketRepositoryImpl(WebService.getInstance()).also { instance = it }
            }

    }
}
