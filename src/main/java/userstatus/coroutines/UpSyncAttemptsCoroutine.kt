/*
 * Deletes the given attempts from the local attempt table by uid while holding syncMutex, which
 * LocalAttemptsCoroutine also takes to read them.
 */
package userstatus.coroutines

import kotlinx.coroutines.sync.withLock
import sync.userstatus.UserAttempt

class UpSyncAttemptsCoroutine(
    private val repositoryRef: UserStatusRepositoryImpl,
    private val attemptsArg: List<UserAttempt>
) {


    suspend fun run() {
        repositoryRef.syncMutex.withLock {
            repositoryRef.database.userAttemptDao().deleteByIds(attemptsArg.map { it.uid })
        }
    }
}
