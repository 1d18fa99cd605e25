/*
 * Resets a user's stored status under the repository mutex: it clears the old-items log and all
 * DAO rows, emits a change carrying the refreshToken result, then commits cleared preferences
 * synchronously.
 */
package userstatus.coroutines

import androidx.core.content.edit
import ir.caldenix.content.userstatus.data.datasource.db.OldItemsLogDataProvider
import kotlinx.coroutines.sync.withLock
import model.UserStatusChange

class DeleteUserStatusJob(
    private val repository: UserStatusRepositoryImpl,
    private val userId: String
) {
    suspend operator fun invoke() = repository.mutex.withLock {
        OldItemsLogDataProvider.Companion.clear()
        repository.database.dao().deleteAll()
        repository.updateChannel.emit(UserStatusChange(userId, repository.courseService.refreshToken(userId)))
        repository.preferences.edit(commit = true) { clear() }
    }
}
