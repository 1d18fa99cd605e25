package dbuser

import content.ContentType
import java.util.Date

/**
 * User status data object
 * @property contentId id of content
 * @property type type of content
 * @property courseId id of course
 * @property passed is content passed?
 * @property score content score
 * @property updatedAt update datetime
 * @property deletedAt delete datetime
 */
data class DbUserStatus(
    val contentId: String,
    val type: ContentType,
    val courseId: String,
    val passed: Boolean,
    val score: Float?,
    val updatedAt: Date,
    val deletedAt: Date?
)
