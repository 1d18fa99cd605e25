/*
 * Returns the user attempts stored for one course, read under syncMutex, the same lock
 * UpSyncAttemptsCoroutine holds while deleting attempts.
 */
package userstatus.coroutines

import app.course.Course
import kotlinx.coroutines.sync.withLock
import sync.userstatus.UserAttempt

class LocalAttemptsCoroutine(
    private val repositoryRef: UserStatusRepositoryImpl,
    private val datasetArg: Course
) {


    suspend fun run(): List<UserAttempt> {
        repositoryRef.syncMutex.withLock {
            return repositoryRef.getItems(datasetArg.id)
        }
    }
}
