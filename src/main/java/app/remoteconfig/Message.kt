/*
 * A remotely configured message with an id (0 when absent), a title, body text, a cancelable flag
 * that defaults to true, and an optional list of ContentAction entries with an actionsDirection
 * value.
 */
package app.remoteconfig

import app.message.ContentAction
import com.google.gson.annotations.SerializedName

data class Message(
    @SerializedName("id")
    val id: Int = 0,
    @SerializedName("title")
    val title: String? = null,
    @SerializedName("message")
    val message: String? = null,
    @SerializedName("cancelable")
    val cancelable: Boolean = true,
    @SerializedName("actions")
    val actions: List<ContentAction>? = null,
    @SerializedName("actions_direction")
    val actionsDirection: Int? = null,
) {
    /**
     * Prints cancelable under the name isCancelable.
     */
    override fun toString(): String {
        return "Message(id=$id, title=$title, message=$message, " +
                "isCancelable=$cancelable, actions=$actions, actionsDirection=$actionsDirection)"
    }
}
