package dbuser

import attempt.AttemptData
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
    val id: String,
    val itemId: String,
    val courseId: String,
    val datasetName: String,
    val datasetVersion: Int,
    val status: String,
    val timeSpent: Long,
    val data: AttemptData?,
    val createdAt: Date
)
