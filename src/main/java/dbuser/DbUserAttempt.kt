package dbuser

import com.google.gson.JsonElement as AttemptData
import java.util.Date

/**
 * Attempt data object
 * @property id id of attempt
 * @property itemId id of item
 * @property courseId id of course
 * @property datasetName name of dataset
 * @property datasetVersion version of dataset
 * @property status status of attempts
 * @property timeSpent time spent for doing this attempt
 * @property data attempt data
 * @property createdAt creation datetime
 */
data class DbUserAttempt(
    @JvmField val id: String,
    @JvmField val itemId: String,
    @JvmField val courseId: String,
    @JvmField val datasetName: String,
    @JvmField val datasetVersion: Int,
    @JvmField val status: String,
    @JvmField val timeSpent: Long,
    @JvmField val data: AttemptData?,
    @JvmField val createdAt: Date
)
