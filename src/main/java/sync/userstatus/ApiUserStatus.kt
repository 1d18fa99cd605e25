/*
 * Gson-mapped status of one content entry for the user, holding a pass flag, an optional score,
 * and update and deletion times.
 */
package sync.userstatus

import app.content.ContentType
import com.google.gson.annotations.SerializedName
import java.util.Date

data class ApiUserStatus(
    @SerializedName("content_uid") val contentId: String,
    @SerializedName("type") val type: ContentType,
    @SerializedName("passed") val passed: Boolean,
    @SerializedName("score") val score: Float?,
    @SerializedName("updated_at") val updatedAt: Date,
    @SerializedName("deleted_at") val deletedAt: Date?,
) {
    /**
     * A non-null deletedAt marks this status as deleted.
     */
    val hasDeletedAt get() = deletedAt != null
}
