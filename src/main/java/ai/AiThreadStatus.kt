package ai

import app.message.ContentAction
import com.google.gson.annotations.SerializedName
import support.Ticket

/** Reply of tickets/ai_thread_status: whether the AI mentor thread is open to the user. */
class AiThreadStatus(
    @SerializedName("pending") val pending: Boolean,
    @SerializedName("allowed") val allowed: Boolean,
    @SerializedName("message") val message: ContentAction?,
    @SerializedName("ticket") val ticket: Ticket?
)
