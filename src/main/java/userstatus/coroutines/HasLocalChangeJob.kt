/*
 * Reports, under the repository mutex, whether the DAO holds any changes for the user since the
 * repository's last sync time.
 */
package userstatus.coroutines

import kotlinx.coroutines.sync.withLock

class HasLocalChangeJob(
    private val repository: UserStatusRepositoryImpl,
    private val userId: String
) {
    suspend fun invoke() = repository.mutex.withLock {
        repository
            .database
            .dao().getChangesSince(userId, repository.getLastSyncTime(userId))
            .isNotEmpty()
    }
}
