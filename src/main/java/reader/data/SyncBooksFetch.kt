package reader.data

import app.task2.AuthResult
import ir.caldenix.data.CaldeNixApi
import reader.model.BookSyncRecord
import reader.model.LibrarySnapshot

import java.util.Date

/**
 * Sends the books updated since [since] and the stored reading logs to the server to sync the library.
 */
internal class SyncBooksFetch(
    private val repository: ReaderRepositoryImpl,
    private val since: Date,
) {
    operator fun invoke(): AuthResult<LibrarySnapshot> {
        val webService = repository.webService
        val db = repository.database

        // Only books updated since the given date are sent.
        val bookRecords = db.bookDao().getUpdatedSince(since)
            .map { BookSyncRecord(it.id, it.updatedAt, it.deletedAt) }

        // All closed reading logs are sent, whatever their date.
        val logRecords = db.shelfDao().getAll()
            .map { it.toReadingLog() }

        val syncParam = CaldeNixApi.LibrarySyncParam(since, bookRecords, logRecords)
        return webService.execute(webService.api.syncLibrary(syncParam))
    }
}
