package app.data.repository

import logging.AppLog
import app.dictionary.CardChange
import app.dictionary.CardSyncData
import kotlinx.coroutines.sync.withLock
import kotlin.coroutines.coroutineContext

/**
 * Saves cards from sync response and updates sync date
 * @param syncResult Sync result
 * @param syncAt The sync date is only updated if the repository's write count is not above this value
 */
class SaveSyncResultLambda(private val repository:LeitnerRepositoryImpl,private val syncResult: CardSyncData,private val syncAt:Int) {
    suspend fun invoke() {
        repository.syncState.withLock {
            val syncContext = coroutineContext
            val changesDao = repository.database.getDao(CardChange::class.java)
            // With no cards in the response, the sync time can still be advanced below.
            syncResult.cards?.let { it ->
                for (card in it) {
                    //find card in local database
                    val existing = repository.findCard(changesDao, card.word, card.group)
                    // Each incoming card is merged with its local row before the batch save.
                    existing?.let { card.updateFrom(it) }
                }
                val count = changesDao.callBatchTasks(CardSaveCallable(syncResult, syncContext, changesDao))
            }
            AppLog.log("LeitnerRepository", "Words synced, synced_at=${syncResult.syncedAt}")
            // Local writes after the sync began keep the old sync time, so they are sent next
            // time. With syncAt 5 and writeCount 6, the time is not stored.
            if (repository.writeCount > syncAt) {
                return
            }
            // update last sync date
            val editor = repository.preferences.edit()
            editor.putLong("leitner_sync_at", syncResult.syncedAt.getTime())
            editor.commit()
            AppLog.log("LeitnerRepository", "Sync timestamp updated, syncedAt=${syncResult.syncedAt}")
        }
    }
}
