/*
 * Marks as deleted every card outside the LEARNED box that is not yet deleted, without removing
 * its row. It stamps deleted_at and updated_at while holding the syncState lock.
 */
package app.data.repository

import app.dictionary.CardChange
import app.dictionary.LeitnerBox
import app.image.loader.DateUtils2
import kotlinx.coroutines.sync.withLock

/**
 * Removes all cards that are not learned
 * @return Number of deleted cards
 */
class RemoveLearningCardsCountLambda(private val repository: LeitnerRepositoryImpl) {
    suspend fun invoke(): Int {
        repository.syncState.withLock {
            // The timestamp comes from the last sync time, read while holding the lock that the
            // other syncState users share.
            val syncedAt = DateUtils2.atLeastOneSecondAfter(repository.getLastSyncTime())
            val changesDao = repository.database.getDao(CardChange::class.java)
            val builder = changesDao.updateBuilder()
            // ne picks every box except LEARNED, and isNull skips cards that are already deleted.
            builder.where().isNull("deleted_at").and()
                .ne("box", LeitnerBox.LEARNED)
            builder.updateColumnValue("deleted_at", syncedAt)
            builder.updateColumnValue("updated_at", syncedAt)
            // Returns how many rows were updated, which is 0 if none matched.
            return builder.update()
        }
    }
}
