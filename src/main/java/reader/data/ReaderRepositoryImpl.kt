/*
 * Joins a remote web service, a Room database and private SharedPreferences behind one reader
 * repository. The vitrine is kept as a JSON cache in preferences and replaced on each successful
 * fetch. Library books and reading logs live in the database: reading sessions are extended or
 * inserted, then merged into book data when the library is listed. Sync relies on a timestamp
 * checkpoint in preferences: new books are stamped after it, the server's snapshot is saved in one
 * transaction, and logs older than the sync start are then deleted. A companion object builds a
 * lazy singleton and can clear its data.
 */
package reader.data

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import androidx.room.Room
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.google.gson.reflect.TypeToken
import io.sentry.Sentry
import ir.caldenix.base.app.AppContext
import ir.caldenix.data.CaldeNixApi
import ir.caldenix.data.WebService
import ir.caldenix.reader.data.datasource.db.ReaderDatabase
import ir.caldenix.reader.data.datasource.db.model.DbMyBook
import ir.caldenix.reader.data.datasource.db.model.DbReadingLog
import java.util.Date
import app.routing.AppGson
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.withContext
import logging.AppLog as Logger
import reader.model.Book
import reader.model.DetailedBook
import reader.model.LibrarySnapshot
import reader.model.MyBook
import reader.model.ReadingLog
import reader.model.Shelf
import app.image.loader.DateUtils2

@Suppress("detekt.canBeNonNullable")
class ReaderRepositoryImpl(
    internal val webService: WebService,
    internal val database: ReaderDatabase,
    val ioDispatcher: CoroutineDispatcher = Dispatchers.IO
) {

    /**
     * checkNotNull throws IllegalStateException if AppContext.context is still null when the
     * repository is built. The vitrine cache and the sync checkpoint share this file, so clearAll
     * wipes both.
     */
    internal val preferences: SharedPreferences =
        (checkNotNull(AppContext.context)).getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)

    // Emits the cached vitrine first, then the one fetched from the server
    fun getVitrine(): Flow<List<Shelf<Book>>> = flow {
        // The cache is emitted even when stale. With no cache only the fetch can emit, and a
        // failed fetch is dropped, so the flow may finish having emitted nothing.
        getCachedVitrine()?.let { emit(it) }
        fetchVitrine().onSuccess { emit(it) }
    }

    private fun getCachedVitrine(): List<Shelf<Book>>? {
        val json = preferences.getString(VITRINE, null)
        // Generic types are erased at runtime, so the full List<Shelf<Book>> type is built here to
        // let Gson create real Shelf and Book elements.
        val type = TypeToken.getParameterized(
            List::class.java,
            TypeToken.getParameterized(Shelf::class.java, Book::class.java).type
        ).type
        return if (json != null) AppGson.gson.fromJson(json, type) else null
    }

    private suspend fun fetchVitrine(): Result<List<Shelf<Book>>> =
        withContext(ioDispatcher) {
            runCatching {
                val response = webService.execute(webService.api.getVitrine())
                // Throwing inside runCatching turns the server error into a failed Result, and the
                // cache is written only after a successful response.
                if (!response.isSuccessful) throw response.error
                val sections: List<Shelf<Book>> = response.value
                preferences.edit { putString(VITRINE, AppGson.gson.toJson(sections)) }
                sections
            }
        }

    // Stores the book locally, stamped after the last sync so that the next sync sends it
    suspend fun addToMyBook(book: DetailedBook) = withContext(ioDispatcher) {
        // Arguments are positional and must follow DbMyBook's constructor order. The reading-state
        // values start as null or 0L and are filled in later from reading logs by getMyBooks.
        database.bookDao().insertAll(
            DbMyBook(
                book.id, book.title, book.titleL1, book.authors, book.cover, book.level, book.audioAccent,
                book.bookFile, book.isFree, book.chaptersWordsCount, book.audioFilesMap, null, 0L, null,
                DateUtils2.atLeastOneSecondAfter(getMyBooksSyncAt()), null
            )
        )
    }

    // Falls back to the locally stored book when the server request fails
    suspend fun loadBookPreview(bookId: String): DetailedBook = withContext(ioDispatcher) {
        val apiResponse = webService.execute(webService.api.getBook(bookId))
        if (apiResponse.isSuccessful) {
            return@withContext apiResponse.value
        }
        // With no local copy the server's error is thrown. A local copy is rebuilt with 0 for the
        // two counts it does not store.
        val book = database.bookDao().findById(bookId) ?: throw apiResponse.error
        DetailedBook(
            book.id, book.title, book.titleL1, book.authors, book.cover, book.level, book.audioAccent,
            book.fileInfo, book.isFree, 0, 0, book.chaptersWordsCount, book.audioFilesMap,
            book.lastReadTime, book.readingDuration, book.lastReadPosition
        )
    }

    // The book as stored in the user's library, or null when it is not there
    suspend fun loadBook(bookId: String): MyBook? = withContext(ioDispatcher) {
        database.bookDao().findById(bookId)?.toMyBook()
    }

    suspend fun closeReadingLog(bookId: String) = withContext(ioDispatcher) {
        // The log line includes whatever closeForBook returns.
        Logger.log("d", "Close book ($bookId) reading log: " + database.shelfDao().closeForBook(bookId))
    }

    suspend fun closeAllReadingLogs() = withContext(ioDispatcher) {
        Logger.log("d", "Close all reading logs: " + database.shelfDao().closeOpenSessions())
    }

    // Extends the book's open session, or starts one when none is open
    suspend fun addReadingLog(readingLog: ReadingLog) = withContext(ioDispatcher) {
        val dao = database.shelfDao()
        // A positive row count from updateSession means an open session for this book was
        // extended. Only when no row changed is a new log inserted, with false as its last
        // argument.
        if (dao.updateSession(readingLog.bookId, readingLog.readTime, readingLog.readingDuration, readingLog.readPosition) > 0) {
            Logger.log("d", "Reading log updated, duration = ${readingLog.readingDuration}, $readingLog")
        } else {
            Logger.log("d", "Reading log inserted, duration = ${readingLog.readingDuration}, $readingLog")
            dao.insertAll(DbReadingLog(readingLog.bookId, readingLog.readTime, readingLog.readingDuration, readingLog.readPosition, false))
        }
    }

    // The user's books with the latest reading log applied, most recently read first
    suspend fun getMyBooks(): List<MyBook> {
        // An empty library triggers a full sync and a re-read. On that path no reading logs are
        // merged, and any sync exception reaches the caller.
        var books: List<DbMyBook> = withContext(ioDispatcher) { database.bookDao().getAll() }
        if (books.isEmpty()) {
            syncLibrary()
            return withContext(ioDispatcher) {
                books = database.bookDao().getAll()
                books.map { it.toMyBook() }
            }
        }
        // Ids are spread as varargs so one query returns the latest log for every book.
        val slugs = books.map { it.id }.toTypedArray()
        val logs: Map<String, DbReadingLog> = withContext(ioDispatcher) {
            database.shelfDao().getLatestForBooks(*slugs).associateBy { it.bookId }
        }
        for (book in books) {
            val log = logs[book.id]
            if (log != null) {
                // The database rows are changed in memory only, before they are converted, and
                // nothing is written back.
                book.lastReadTime = log.readTime
                book.readingDuration = log.duration
                book.lastReadPosition = log.position
            }
        }
        // Books with a null lastReadTime sort last, because compareValues treats null as smallest
        // and the order is descending.
        return books.map { it.toMyBook() }.sortedWith(compareByDescending { it.lastReadTime })
    }

    // Empties the reader database and this repository's preferences
    suspend fun clearAll() = withContext(ioDispatcher) {
        // apply writes the cleared preferences asynchronously, while the table clear runs on the
        // IO dispatcher.
        database.clearAllTables()
        preferences.edit().clear().apply()
    }

    suspend fun saveComment(bookId: String, comment: String): DetailedBook = withContext(ioDispatcher) {
        val response = webService.execute(webService.api.updateBookInteractions(bookId, CaldeNixApi.BookInteractionParam("review", comment)))
        if (!response.isSuccessful) throw response.error
        response.value
    }

    suspend fun saveLike(bookId: String, isLike: Boolean): DetailedBook = withContext(ioDispatcher) {
        // Like and dislike go to the same endpoint as reviews, with the action string and no text.
        // The server returns the updated book.
        val response = webService.execute(webService.api.updateBookInteractions(bookId, CaldeNixApi.BookInteractionParam(if (isLike) "like" else "dislike", null)))
        if (!response.isSuccessful) throw response.error
        response.value
    }

    // Adds the durations of the stored reading logs to the book's total; the last log gives the position
    suspend fun getLastReadPosition(bookId: String): ReadingLog? {
        val book = withContext(ioDispatcher) { database.bookDao().findById(bookId) } ?: return null
        val logs = withContext(ioDispatcher) { database.shelfDao().getForBook(bookId) }
        if (logs.isNotEmpty()) {
            // Example: a stored total of 600 plus logs of 120 and 30 gives 750. The time and
            // position come from the last log in the order the DAO returns them.
            val readingDuration = book.readingDuration + logs.sumOf { it.duration }
            val log = logs.last()
            return ReadingLog(bookId, log.readTime, readingDuration, log.position)
        }
        val lastReadTime = book.lastReadTime
        val lastReadPosition = book.lastReadPosition
        // With no logs, the stored book values are used only when both time and position are
        // present. Otherwise the result is null.
        if (lastReadTime != null && lastReadPosition != null) {
            return ReadingLog(book.id, lastReadTime, book.readingDuration, lastReadPosition)
        }
        return null
    }

    /**
     * Before any sync the stored value is missing, so the checkpoint falls back to
     * DateUtils2.baseDate().
     */
    fun getMyBooksSyncAt(): Date =
        DateUtils2.dateFromMillis(preferences.getLong(MY_BOOK_SYNC, DateUtils2.baseDate().time))

    internal fun saveMyBooksSyncAt(syncedAt: Date) {
        preferences.edit { putLong(MY_BOOK_SYNC, syncedAt.time) }
    }

    // Sends the books changed since the last sync and the closed reading logs; stores what the
    // server returns and its time as the next checkpoint
    @Suppress("detekt.TooGenericExceptionCaught")
    suspend fun syncLibrary() {
        // Elapsed time is measured from here for the debug log only.
        val start = System.currentTimeMillis()
        // syncDate is taken before the request, so logs written while it is in flight are kept.
        val syncDate = DateUtils2.now()
        val response = withContext(ioDispatcher) { SyncBooksFetch(this@ReaderRepositoryImpl, getMyBooksSyncAt())() }
        // A failed server response is thrown before the try, so only local save failures reach
        // Sentry.
        if (!response.isSuccessful) throw response.error
        try {
            val count = saveSyncResult(response.value, syncDate)
            Logger.debug("d", "My_Books sync completed: $count books, elapsed=${System.currentTimeMillis() - start} ms")
        } catch (e: Exception) {
            // Local save failures are reported to Sentry and then rethrown.
            Sentry.captureException(e)
            throw e
        }
    }

    private suspend fun saveSyncResult(syncResult: LibrarySnapshot, syncDate: Date): Int = withContext(ioDispatcher) {
        // The book writes run in one transaction so they apply all or nothing. The server's
        // lastCheck is preferred as the new checkpoint, and the local syncDate is used when it is
        // null. Deleting old logs runs after the transaction and outside it.
        val count = database.runInTransaction(BookSyncTask(syncResult, this@ReaderRepositoryImpl, syncResult.lastCheck ?: syncDate))
        // The closed logs read before the request have reached the server.
        database.shelfDao().deleteBefore(syncDate)
        count
    }

    companion object {

        private const val PREF_NAME = "reader_repository_preferences"
        private const val MY_BOOK_SYNC = "my_books_sync_at"
        private const val VITRINE = "vitrine"

        @Volatile
        private var instance: ReaderRepositoryImpl? = null

        @Suppress("detekt.ElseCaseInsteadOfExhaustiveWhen", "detekt.ComplexCondition")
        suspend fun cleanup() {
            // Without an application context no database can be opened, so cleanup does nothing.
            val context = AppContext.context ?: return

            val isReaderInstanceCreated = instance != null

            // Returns early when there is no instance and no database file, because getInstance
            // would otherwise create the database just to clear it.
            if (!isReaderInstanceCreated && !context.getDatabasePath("reader.db").exists()) return
            Logger.debug(
                "d",
                "Cleanup triggered: Instance active ($isReaderInstanceCreated) or File exists"
            )

            getInstance().clearAll()
        }

        @JvmStatic
        fun getInstance(): ReaderRepositoryImpl {
            // The lock-free read of the volatile field covers the usual case. The second read
            // inside the lock stops two threads from each building a database.
            return instance ?: synchronized(this) {
                val temp = instance
                if (temp != null) {
                    temp
                } else {
                    val webService = WebService.getInstance()
                    val database = Room.databaseBuilder(
                        checkNotNull(AppContext.context),
                        ReaderDatabase::class.java, "reader.db"
                    ).run {
                        // A version with no migration path is rebuilt destructively, while moving
                        // from 1 to 2 uses the migration below and keeps the rows.
                        fallbackToDestructiveMigration(true)
                        addMigrations(ReadingLogMigration.MIGRATION_1_2)
                        build()
                    }
                    ReaderRepositoryImpl(webService, database).apply {
                        Logger.debug("d", "${ReaderRepositoryImpl::class.java.simpleName} instance created")
                        // The field is set inside the lock, so any later caller gets this same
                        // instance.
                        instance = this
                    }
                }
            }
        }
    }

    // Recreates reading_log with a session_closed column, keeping the existing rows
    @Suppress("detekt.MaxLineLength")
    class ReadingLogMigration(
        startVersion: Int,
        endVersion: Int
    ) : Migration(
        startVersion,
        endVersion
    ) {
        override fun migrate(db: SupportSQLiteDatabase) {
            // session_closed defaults to 1, so every copied row counts as closed. Ids are not
            // copied, so the autoincrement column numbers the rows again.
            val createReaderLog =
                "CREATE TABLE IF NOT EXISTS temp_reading_log ( id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, book_id TEXT NOT NULL, read_time INTEGER NOT NULL, reading_duration INTEGER NOT NULL DEFAULT 0, read_position TEXT NOT NULL, session_closed INTEGER NOT NULL DEFAULT 1)"
            val moveDataToNewTable =
                "INSERT INTO temp_reading_log (book_id, read_time, reading_duration, read_position) SELECT book_id, read_time, reading_duration, read_position FROM reading_log"
            val dropOldTable = "DROP TABLE reading_log"
            val renameTable = "ALTER TABLE temp_reading_log RENAME TO reading_log"

            // Order matters: copy before the drop so no data is lost, and rename only after the
            // old table is gone so the names do not clash.
            db.execSQL(createReaderLog)
            db.execSQL(moveDataToNewTable)
            db.execSQL(dropOldTable)
            db.execSQL(renameTable)
        }

        companion object {
            /**
             * Only the step from version 1 to 2 is defined here.
             */
            val MIGRATION_1_2 = ReadingLogMigration(1, 2)
        }
    }
}
