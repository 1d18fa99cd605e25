package dbuser

import app.content.ContentType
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
    @JvmField val contentId: String,
    @JvmField val type: ContentType,
    @JvmField val courseId: String,
    @JvmField val passed: Boolean,
    @JvmField val score: Float?,
    @JvmField val updatedAt: Date,
    @JvmField val deletedAt: Date?
)
