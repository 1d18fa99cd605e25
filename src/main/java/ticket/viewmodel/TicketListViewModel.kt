/*
 * Exposes a paged ticket list for one mode, reloading it whenever pageRequests emits a new value.
 * In mode 3 it also combines the pages with the latest AI mentor state, inserting a stored mentor
 * ticket snapshot at the top of the list. checkAiResponse keeps polling the repository while that
 * state is pending and replaces the snapshot when the thread changes. Sending and state updates go
 * to the repository on viewModelScope and report through optional callbacks.
 */
package ticket.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.paging.PagingData
import androidx.paging.TerminalSeparatorType
import androidx.paging.cachedIn
import androidx.paging.insertSeparators
import app.mentor.AiMentorState
import app.mentor.MentorMessage
import app.task2.ResultCallback
import app.ticket2.TicketRepository
import app.ticket2.TicketRepositoryImpl
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.launch
import support.Ticket

class TicketListViewModel(
    private val repository: TicketRepository, private val mode: Int
) : ViewModel() {
    /**
     * Built from the given ticket's getter values, so the inserted row is a separate object from
     * the repository's ticket.
     */
    class TicketSnapshot(ticket: Ticket) : Ticket(
        ticket.getId(),
        ticket.getAdminId(),
        ticket.getAdmin(),
        ticket.getThreadId(),
        ticket.getText(),
        ticket.getTime(),
        ticket.getAttachments(),
        ticket.getSatisfaction(),
        ticket.getRepliedTicket()
    ) {
        var fresh: Boolean = true
    }

    /**
     * Replaced only when a mentor ticket arrives from a different thread; read by the mode 3
     * separator lambda.
     */
    private var lastTicket: TicketSnapshot? = null

    val events = ArrayDeque<Ticket>()

    val pageRequests = MutableStateFlow<Int?>(null)

    private val aiResponseState = MutableStateFlow<AiMentorState?>(null)
    val aiResponse: StateFlow<AiMentorState?> = aiResponseState.asStateFlow()

    val tickets: Flow<PagingData<Ticket>>

    // The ticket the user chose to reply to; null when no reply is pending.
    val replyTicket = MutableStateFlow<Ticket?>(null)

    fun setReplyTicket(ticket: Ticket?) {
        replyTicket.value = ticket
    }

    init {
        // flatMapLatest cancels the previous paging stream when a new request arrives, so going
        // from null to 5 drops the null stream.
        val pagedTickets = pageRequests.flatMapLatest {
            repository.pagedTickets(mode, it).cachedIn(viewModelScope)
        }
        checkAiResponse()
        // In mode 3, combine re-emits when either the pages or the mentor state change. The
        // separator is added only when a mentor ticket exists and the first item is not that
        // ticket.
        tickets = if (mode == 3) {
            combine(pagedTickets, aiResponseState) { page, ai ->
                if (ai?.ticket != null) {
                    // Put the mentor ticket snapshot before the first item unless that item is the mentor's ticket
                    page.insertSeparators<Ticket, Ticket>(TerminalSeparatorType.FULLY_COMPLETE) { before, after ->
                        if (before == null && after != null && ai.ticket != after) lastTicket else null
                    }
                } else {
                    page
                }
            }.distinctUntilChanged().cachedIn(viewModelScope)
        } else {
            pagedTickets
        }
    }

    fun checkAiResponse() {
        viewModelScope.launch {
            try {
                // A failed result ends the check quietly, and the snapshot stays as it was.
                val state = repository.getAiMentorState().getOrElse { return@launch }
                aiResponseState.emit(state)
                // While pending, a new check runs one second later, and the snapshot is not
                // touched until a non-pending state arrives.
                if (state.pending) {
                    viewModelScope.launch {
                        delay(1000)
                        checkAiResponse()
                    }
                    return@launch
                }
                val ticket = state.ticket ?: return@launch
                val last = lastTicket
                // Keeping the same snapshot across polls of one thread preserves its fresh flag.
                if (last == null || ticket.getThreadId() != last.getThreadId()) {
                    lastTicket = TicketSnapshot(ticket)
                }
            } catch (e: Exception) {
                // Failed checks are ignored
            }
        }
    }

    fun sendTicket(message: MentorMessage, callback: ResultCallback<Ticket>?) {
        viewModelScope.launch {
            repository.addTicket(message).let { result ->
                result.getOrNull()?.let {
                    callback?.onSuccess(it, null)
                    // Checking again after a successful send lets the mentor's reply state be
                    // picked up.
                    checkAiResponse()
                }
                result.exceptionOrNull()?.let { callback?.onError(it.message, it) }
            }
        }
    }

    fun updateTicketState(ticketId: Int, state: Int, callback: ResultCallback<Void?>?) {
        // onStart runs at once on the caller's thread, before the coroutine starts.
        callback?.onStart()
        viewModelScope.launch {
            repository.updateTicketState(ticketId, state)
                .onSuccess { callback?.onSuccess(null, null) }
                .onFailure { callback?.onFailure(it.message, it) }
        }
    }

    /**
     * The mode defaults to 1, which does not take the mentor merge path.
     */
    class Factory(private val mode: Int = 1) : ViewModelProvider.NewInstanceFactory() {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            val repository = TicketRepositoryImpl.getInstance()
            @Suppress("UNCHECKED_CAST") return TicketListViewModel(
                repository, mode
            ) as T
        }
    }
}
