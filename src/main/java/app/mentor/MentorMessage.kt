/*
 * Gson-mapped mentor message with a type code, optional text, replied ticket id and reference; the
 * secondary constructor leaves reference null, and items stays null until assigned.
 */
package app.mentor

import com.google.gson.annotations.SerializedName
import java.util.ArrayList

class MentorMessage(
    @SerializedName("type") val type: Int,
    @SerializedName("text") val text: String?,
    @SerializedName("repliedTicketId") val repliedTicketId: Int?,
    @SerializedName("reference") val reference: String?,
) {
    var items: ArrayList<String>? = null

    constructor(type: Int, text: String?, repliedTicketId: Int? = null) : this(type, text, repliedTicketId, null)
}
