package app.data.repository

import app.image.loader.DateUtils2
import app.dictionary.WordEntity

/**
 * Publishes whether the glossary is available: synced at least once and holding words
 */
class GlossaryInitLambda(private val repository: GlossaryRepositoryImpl) {
    suspend fun invoke() {
        // Any exception leaves syncStatus unchanged.
        try {
            // A sync date not after baseDate counts as never synced.
            val lastSyncDate = repository.lastSyncDate.after(DateUtils2.baseDate())
            val emptyDao = repository.database.getDao(WordEntity::class.java)
            val emptyCount = emptyDao.countOf()
            // Both are required; a synced but empty word table stays Unavailable.
            repository.syncStatus.value =
                if (lastSyncDate && (emptyCount) > 0) SyncState.Available else SyncState.Unavailable
        } catch (ignored: Exception) {
        }
    }
}
