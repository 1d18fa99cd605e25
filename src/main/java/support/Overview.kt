package support

import com.google.gson.annotations.SerializedName

class Overview {

    @SerializedName("unread_tickets")
    private val unreadTickets: Map<Int, Int>? = null

    @SerializedName("unread_messages")
    private val unreadMessages: Int = 0

    @SerializedName("message")
    private val message: Message? = null

    fun getMessage(): Message? {
        return this.message
    }

    fun getUnreadMessages(): Int {
        return this.unreadMessages
    }

    /**
     * Unread count for one ticket type; a missing map, or a type absent from it, counts as 0.
     */
    fun countUnreadTickets(type: Int): Int {
        return this.unreadTickets?.get(type) ?: 0
    }

    /**
     * Only ticket types 1 and 2 count. For example, {1:2, 2:1, 3:5} with 4 messages gives 7.
     */
    val totalUnread: Int
        get() = this.countUnreadTickets(1) + this.countUnreadTickets(2) + this.unreadMessages

    override fun equals(other: Any?): Boolean {
        when {
            this === other -> return true
            other !is Overview -> return false
            else -> {
                if (unreadTickets != other.unreadTickets) return false
                if (unreadMessages != other.unreadMessages) return false
                if (message != other.message) return false
                return true
            }
        }
    }

    override fun hashCode(): Int {
        // A null map hashes to 0 through Kotlin's nullable hashCode.
        var result = unreadTickets.hashCode()
        result = 31 * result + unreadMessages
        result = 31 * result + (message?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "Overview(unreadTickets=$unreadTickets, unreadMessages=$unreadMessages, message=$message)"
    }

}
