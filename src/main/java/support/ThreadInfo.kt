package support

import com.google.gson.annotations.SerializedName

/**
 * Pairs a thread header with its tickets; either stays null when the payload omits it.
 */
class ThreadInfo {

    @SerializedName("thread_info")
    private val thread: ConversationThread? = null

    @SerializedName("tickets")
    private val tickets: List<Ticket>? = null

    fun getTickets(): List<Ticket>? {
        return this.tickets
    }

    override fun equals(other: Any?): Boolean {
        when {
            this === other -> return true
            other !is ThreadInfo -> return false
            else -> {
                if (thread != other.thread) return false
                if (tickets != other.tickets) return false
                return true
            }
        }
    }

    override fun hashCode(): Int {
        // A null thread hashes to 0 through Kotlin's nullable hashCode.
        var result = thread.hashCode()
        result = 31 * result + (tickets?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "ThreadInfo(thread=$thread, tickets=$tickets)"
    }
}
