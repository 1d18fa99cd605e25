package reader.data

import ir.caldenix.reader.data.datasource.db.model.DbMyBook
import reader.model.LibrarySnapshot
import java.util.Date
import java.util.concurrent.Callable

/**
 * A callable task for synchronizing book data to a database and tracking the sync time.
 *
 * @param libraryData The source library data containing book information.
 * @param database The repository for database interactions related to reader functionalities.
 * @param syncTime The timestamp used to track when the synchronization is performed.
 */
internal class BookSyncTask(
    private val libraryData: LibrarySnapshot,
    private val database: ReaderRepositoryImpl,
    private val syncTime: Date,
) : Callable<Int> {

    override fun call(): Int {
        // Null or empty books skip all writes, but the sync time below is still saved.
        libraryData.books
            ?.takeIf { it.isNotEmpty() }
            ?.forEach { book ->
                if (book.isDeleted) database.database.bookDao().deleteAll(DbMyBook(book))
                else database.database.bookDao().insertAll(DbMyBook(book))
            }

        // Runs even when no book was written.
        database.saveMyBooksSyncAt(syncTime)
        // Counts deleted and inserted books alike. A null list counts as 0.
        return libraryData.books?.size ?: 0
    }
}
