package sync.userstatus

import content.ContentType
import f7.b_2
import java.util.Date

data class ApiUserStatus(
    @b_2("content_uid") val contentId: String,
    @b_2("type") val type: ContentType,
    @b_2("passed") val passed: Boolean,
    @b_2("score") val score: Float?,
    @b_2("updated_at") val updatedAt: Date,
    @b_2("deleted_at") val deletedAt: Date?,
) {
    /**
     * True whenever deletedAt is set. Score may be null regardless of passed.
     */
    val hasDeletedAt get() = deletedAt != null
}
