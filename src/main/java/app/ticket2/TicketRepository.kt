package app.ticket2

import androidx.paging.PagingData
import app.mentor.AiMentorState
import app.mentor.MentorMessage
import kotlinx.coroutines.flow.Flow
import support.Ticket

/** The support tickets of the signed-in user, by thread type (ticketing, mentor, AI mentor, video mentor). */
interface TicketRepository {

    /** Sends a message as a new ticket; the ticket the server stored, or the failure. */
    suspend fun addTicket(message: MentorMessage): Result<Ticket?>

    /** The tickets of a thread type, newest first, pages of older ones after the ticket id given as key. */
    fun pagedTickets(pageSize: Int, initialLoadSize: Int?): Flow<PagingData<Ticket>>

    /** Whether the AI mentor is answering and whether the user may write to it. */
    suspend fun getAiMentorState(): Result<AiMentorState>

    /** Marks a ticket with a state id (1 solved, 5 needs attention); Unit, or the failure. */
    suspend fun updateTicketState(ticketId: Int, state: Int): Result<Unit>
}
