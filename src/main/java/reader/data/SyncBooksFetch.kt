package reader.data

import ir.caldenix.data.CaldeNixApi
import reader.model.BookSyncRecord
import reader.model.LibrarySnapshot
import reader.model.ReadingLog
import java.util.Date

/**
 * Sends the books updated since [since] and the stored reading logs to the server to sync the library.
 */
internal class SyncBooksFetch(
    private val repository: ReaderRepositoryImpl,
    private val since: Date,
) {
    suspend operator fun invoke(): Result<LibrarySnapshot> {
        val webService = repository.webService
        val db = repository.database

        // Only books updated since the given date are sent.
        val bookRecords = db.bookDao().getUpdatedSince(since)
            .map { BookSyncRecord(it.bookId, it.updatedAt, it.deletedAt) }

        // All stored reading logs are sent, whatever their date.
        val logRecords = db.shelfDao().getReadingLogs()
            .map { ReadingLog(it.bookId, it.readTime, it.readingDuration, it.readPosition) }

        val syncParam = CaldeNixApi.LibrarySyncParam(since, bookRecords, logRecords)
        return webService.execute(webService.api.syncLibrary(syncParam))
    }
}
