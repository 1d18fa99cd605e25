package support

import app.message.FileInfo
import com.google.gson.annotations.SerializedName
import java.util.Date

/**
 * repliedTicket holds the ticket being replied to, in the same shape.
 */
open class Ticket(
    @SerializedName("id") private val id: Int,
    @SerializedName("admin_id") private val adminId: Int,
    @SerializedName("admin") private val admin: Admin?,
    @SerializedName("thread_id") private val threadId: Int,
    @SerializedName("text") private val text: String?,
    @SerializedName("time") private val time: Date?,
    @SerializedName("attachments") private val attachments: List<FileInfo>?,
    @SerializedName("satisfaction") private var satisfaction: Rating?,
    @SerializedName("replied_ticket") private var repliedTicket: Ticket?) {

    /** The state an admin marked the ticket with (1 solved, 5 needs attention), null when none. */
    @SerializedName("state")
    var state: State? = null

    /** Marks the ticket locally with the state id sent to the server. */
    fun updateState(id: Int) {
        state = State(id)
    }

    class State(@SerializedName("id") val id: Int)

    fun getAdmin(): Admin? {
        return this.admin
    }

    fun getAdminId(): Int {
        return this.adminId
    }

    fun getAttachments(): List<FileInfo>? {
        return this.attachments
    }

    fun getId(): Int {
        return this.id
    }

    fun getRepliedTicket(): Ticket? {
        return this.repliedTicket
    }

    fun getSatisfaction(): Rating? {
        return this.satisfaction
    }

    fun getText(): String? {
        return this.text
    }

    fun getThreadId(): Int {
        return this.threadId
    }

    fun getTime(): Date? {
        return this.time
    }

    /**
     * Creates an empty rating on first use, then sets the score and drops any earlier comment.
     * Changing the score always clears the comment.
     */
    fun setSatisfactionScore(score: Int) {
        if (this.satisfaction == null) {
            this.satisfaction = Rating(0)
        }
        this.satisfaction!!.setScore(score)
        this.satisfaction!!.clearComment()
    }

    override fun equals(other: Any?): Boolean {
        // Tickets are equal when their ids match; satisfaction and every other field are ignored.
        return this === other || other is Ticket && id == other.id
    }

    override fun hashCode(): Int {
        return id
    }
}
