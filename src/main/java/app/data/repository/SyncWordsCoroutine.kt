/*
 * Syncs the glossary with the server. The isSyncing flag blocks concurrent runs. An empty local
 * table first triggers a glossary file download; otherwise the status is set to Syncing. Changes
 * since lastSyncDate are then fetched and applied through syncWords. Exceptions other than
 * cancellation are swallowed, and those that are not connection errors go to Sentry. Once the try
 * block is entered, every exit recomputes the status and clears isSyncing.
 */
package app.data.repository

import app.dictionary.WordEntity
import app.error.isConnectionError
import app.image.loader.DateUtils2
import logging.AppLog
import io.sentry.Sentry
import java.util.concurrent.CancellationException

class SyncWordsCoroutine(private val repository: GlossaryRepositoryImpl) {
    suspend fun invokeSuspend() {
        // Skip if a sync is already running
        if (repository.isSyncing.getAndSet(true)) {
            return
        }

        val startTimeMillis = System.currentTimeMillis()
        val wordCount = repository.database.getDao(WordEntity::class.java).countOf()
        try {
            try {
                if (wordCount > 0) {
                    repository.syncStatus.value = SyncState.Syncing
                } else {
                    repository.downloadGlossaryFile()
                }

                val webService = repository.webService
                // Only changes after the last sync date are requested, using the service's own
                // date format.
                val format = webService.dateFormat.format(repository.lastSyncDate)
                val result = webService.execute(webService.api.syncGlossary(format))
                if (result.success) {
                    val value = result.result
                    repository.syncWords(value)
                    AppLog.log("c", "Words sync completed: elapsed=${System.currentTimeMillis() - startTimeMillis} ms")
                } else {
                    val error = result.error
                    // A failed result is thrown here so that the catch below handles and reports
                    // it.
                    throw error!!
                }
            } catch (e: Exception) {
                // Cancellation is rethrown, so the outer catch resets the state before it
                // propagates.
                if (e is CancellationException) {
                    throw e
                }
                if (!isConnectionError(e)) {
                    Sentry.captureException(e)
                }
            }
        } catch (e: Throwable) {
            setSyncStatus()
            repository.isSyncing.set(false)
            // Only cancellations and non-Exception throwables reach this point, and they are
            // rethrown after cleanup.
            throw e
        }

        setSyncStatus()
        repository.isSyncing.set(false)
    }

    /**
     * Sets Available only when lastSyncDate is after the base date and the word table has rows. An
     * empty table gives Unavailable whatever the date.
     */
    private fun setSyncStatus() {
        val lastSync = repository.lastSyncDate
        val baseDate = DateUtils2.baseDate()
        val syncedAfter = lastSync.after(baseDate)
        val dbSize = repository.database.getDao(WordEntity::class.java).countOf()
        val status = if (syncedAfter && dbSize > 0) SyncState.Available else SyncState.Unavailable
        repository.syncStatus.value = status
    }
}
