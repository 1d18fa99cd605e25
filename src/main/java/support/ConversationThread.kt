package support

import app.account2.User
import com.google.gson.annotations.SerializedName
import java.util.Date

/**
 * Title, text, time and user stay null when the payload omits them.
 */
class ConversationThread {
    @SerializedName("id")
    private var id: Int = 0

    @SerializedName("type")
    private var type: Int = 0

    @SerializedName("title")
    private var title: String? = null

    @SerializedName("text")
    private var text: String? = null

    @SerializedName("time")
    private var time: Date? = null

    @SerializedName("user")
    private var user: User? = null

    @SerializedName("user_read")
    private var userRead: Boolean = false

    @SerializedName("admin_answered")
    private var adminAnswered: Boolean = false

    /**
     * Two threads are equal when their ids match, whatever their other fields hold.
     */
    override fun equals(other: Any?): Boolean {
        return this === other || other is ConversationThread && this.id == other.id
    }

    override fun hashCode(): Int {
        return id
    }

    override fun toString(): String {
        return "Thread(id=$id, type=$type, title=$title, text=$text, time=$time, user=$user" +
                ", isUserRead=$userRead, isAdminAnswered=$adminAnswered)"
    }
}
