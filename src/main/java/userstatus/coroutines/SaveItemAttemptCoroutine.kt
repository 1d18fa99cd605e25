/*
 * Stores one scored attempt at an item. It takes syncMutex, then inside a database transaction
 * looks up the item and inserts a new attempt row, logging it afterwards.
 */
package userstatus.coroutines

import androidx.room.withTransaction
import app.course.Course
import app.image.loader.DateUtils2
import logging.AppLog
import attempt.AttemptData
import dbuser.DbUserAttempt
import kotlinx.coroutines.sync.withLock
import java.util.UUID

suspend fun saveItemAttempt(
    ur: UserStatusRepositoryImpl,
    itemId: String,
    course: Course,
    datasetName: String,
    score: Long,
    attempt: AttemptData,
) {
    // The time is taken before waiting for the lock, so creationTime is the call time, not the
    // write time.
    val now = DateUtils2.now()
    ur.syncMutex.withLock {
        ur.database.withTransaction {
            // A missing item ends the transaction block without inserting or logging.
            val item = ur.webService.fetchItem(itemId) ?: return@withTransaction
            // Each call gets a fresh random id, so repeated calls with the same data store
            // separate rows.
            val itemAttempt = DbUserAttempt(
                id = UUID.randomUUID().toString(),
                itemId = item.id,
                courseId = course.id,
                datasetId = course.dataset,
                datasetVersion = item.datasetVersion,
                agentName = datasetName,
                maxScore = score,
                attempt = attempt,
                creationTime = now
            )
            ur.database.userAttemptDao().insert(itemAttempt)
            AppLog.log(UserStatusRepositoryImpl.TAG, "User attempt saved, attempts=$itemAttempt")
        }
    }
}
