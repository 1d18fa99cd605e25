package reader.data

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.room.Room
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.google.gson.reflect.TypeToken
import entity.BookEntity
import entity.ReadingLogEntity
import io.sentry.Sentry
import ir.caldenix.core.common.app.AppContext
import ir.caldenix.data.CaldeNixApi
import ir.caldenix.data.WebService
import ir.caldenix.reader.data.datasource.db.ReaderDatabase
import java.util.Date
import je.J_2
import json.GsonProvider
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.withContext
import logging.AppLog as Logger
import reader.model.Book
import model.BookInfo
import model.MyBooks
import model.ReaderBook
import model.ReadingProgress
import model.VitrineSection
import app.image.loader.DateUtils2

@Suppress("detekt.canBeNonNullable")
class ReaderRepositoryImpl(
    private val webService: WebService,
    private val database: ReaderDatabase,
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO
) : ReaderRepository {

    /**
     * Throws IllegalStateException if AppContext.context is null at construction.
     */
    private val preferences: SharedPreferences =
        (checkNotNull(AppContext.context)).getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)

    // Emits the cached vitrine first, then the one fetched from the server
    override fun getVitrine(): Flow<List<VitrineSection<ReaderBook>>> = flow {
        getCachedVitrine()?.let { emit(it) }
        // A failed fetch emits nothing more, so collectors keep only the cached list, or nothing
        // at all.
        fetchVitrine().onSuccess { emit(it) }
    }

    private fun getCachedVitrine(): List<VitrineSection<ReaderBook>>? {
        val json = preferences.getString(VITRINE, "")
        val type = TypeToken.getParameterized(
            List::class.java,
            TypeToken.getParameterized(VitrineSection::class.java, ReaderBook::class.java).type
        ).type
        return if (json != null) GsonProvider.gson.fromJson(json, type) else null
    }

    private suspend fun fetchVitrine(): Result<List<VitrineSection<ReaderBook>>> =
        withContext(ioDispatcher) {
            runCatching {
                val response = webService.execute(webService.api.getVitrine())
                if (!response.isSuccessful) throw response.error
                val sections: List<VitrineSection<ReaderBook>> = response.result
                // The cache is overwritten only after a successful response.
                preferences.edit { putString(VITRINE, GsonProvider.gson.toJson(sections)) }
                sections
            }
        }

    @Suppress("detekt.ExplicitItLambdaParameter")
    override suspend fun addToMyBook(book: BookInfo) {
        withContext(ioDispatcher) {
            webService.execute(webService.api.addToMyBooks(book))
        }
        // Runs whatever the add call returned, and throws if the sync fails.
        performMyBooksSync()
    }

    // Falls back to the locally stored book when the server request fails
    @Suppress("detekt.ReturnCount")
    override suspend fun getBookInfo(slug: String): BookInfo = withContext(ioDispatcher) {
        val apiResponse = webService.execute(webService.api.getBook(slug))
        if (apiResponse.isSuccessful) {
            return@withContext apiResponse.result
        }
        // The local copy is used only when the server call fails. If none is stored, the server's
        // error is thrown.
        val entity = database.bookDao().getBook(slug) ?: throw apiResponse.error

        val book = J_2.t(entity)
        BookInfo(
            book.slug,
            book.title,
            book.summary,
            book.authors,
            book.cover,
            book.description,
            book.language,
            book.thumbnail,
            book.isFree,
            book.pageCount,
            0,
            book.levels,
            book.extras,
            book.lastReadTime,
            book.readingDuration,
            getLastReadPosition(slug)?.readPosition
        )
    }

    override suspend fun closeReadingLog(bookId: String) = withContext(ioDispatcher) {
        database.readingLogDao().closeSessions(bookId)
    }

    override fun observeReadingLogs(
        bookId: String,
        frameworkId: String,
        versionName: String
    ): Flow<PagingData<ReaderBook>> =
        Pager(PagingConfig(pageSize = 20, prefetchDistance = 20)) {
            ReadingLogPagingSource(
                repository = this,
                bookId = bookId,
                frameworkId = frameworkId,
                versionName = versionName
            )
        }.flow

    override suspend fun clearAll(): List<Book> {
        var books: List<BookEntity> = withContext(ioDispatcher) { database.bookDao().getAll() }
        // With no local books, this syncs and returns the fresh rows as stored, without merging
        // logs or sorting.
        if (books.isEmpty()) {
            performMyBooksSync()
            return withContext(ioDispatcher) {
                books = database.bookDao().getAll()
                books.map { J_2.t(it) }
            }
        }
        val slugs = books.map { it.slug }.toTypedArray()
        val logs: Map<String, ReadingLogEntity> = withContext(ioDispatcher) {
            database.readingLogDao().getLatestByBookIds(slugs)
        }
        // The latest log overwrites the entity's time, duration and position in memory before
        // conversion. Books without a log keep their stored values.
        for (book in books) {
            val log = logs[book.slug]
            if (log != null) {
                book.lastReadTime = log.readTime
                book.readingDuration = log.readingDuration
                book.lastReadPosition = log.readPosition
            }
        }
        // Most recently read first. Books with a null lastReadTime sort last.
        return books.map { J_2.t(it) }.sortedWith(compareByDescending { it.lastReadTime })
    }

    override suspend fun saveComment(commentId: String, comment: String) = withContext(ioDispatcher) {
        webService.execute(webService.api.updateBookInteractions(commentId, CaldeNixApi.BookInteractionParam("review", comment)))
    }

    @Suppress("detekt.Wildcard")
    override suspend fun saveLike(commentId: String, isLike: Boolean) = withContext(ioDispatcher) {
        webService.execute(webService.api.updateBookInteractions(commentId, CaldeNixApi.BookInteractionParam(if (isLike) "like" else "dislike", null)))
    }

    // Adds the durations of the stored reading logs to the book's total; the last log gives the position
    override suspend fun getLastReadPosition(bookId: String): ReadingProgress? {
        val book = withContext(ioDispatcher) { database.bookDao().getBook(bookId) } ?: return null
        val logs = withContext(ioDispatcher) { database.readingLogDao().getByBookId(bookId) }
        if (logs.isNotEmpty()) {
            var readingDuration = book.readingDuration
            // The stored total plus every log's duration. Time and position come from the last log
            // in DAO order. Example: book 100, logs 30 and 50 give 180.
            logs.forEachIndexed { index, log ->
                readingDuration += log.readingDuration
                if (index == logs.size - 1) {
                    return ReadingProgress(bookId, log.readTime, readingDuration, log.readPosition)
                }
            }
        }
        val lastReadTime = book.lastReadTime
        // Without logs, a result needs both a stored time and a position; otherwise null.
        if (lastReadTime != null && book.lastReadPosition != null) {
            // The second read needs !! because a mutable property is not smart-cast after its null
            // check.
            return ReadingProgress(book.slug, lastReadTime, book.readingDuration, book.lastReadPosition!!)
        }
        return null
    }

    suspend fun clearData() {
        withContext(ioDispatcher) { database.clearAllTables() }
    }

    private fun getMyBooksSyncAt(): Date =
        DateUtils2.dateFromMillis(preferences.getLong(MY_BOOK_SYNC, DateUtils2.baseDate().time))

    private suspend fun saveMyBooksSync(books: MyBooks, syncedAt: Date) {
        withContext(ioDispatcher) { database.bookDao().sync(books, syncedAt) }
        Logger.debug("d", "My_Books synced, synced_at=${books.syncedAt}")
        preferences.edit {
            putLong(MY_BOOK_SYNC, books.syncedAt.time)
        }
        Logger.debug("d", "Sync timestamp updated, syncedAt=${books.syncedAt}")
    }

    @Suppress("detekt.TooGenericExceptionCaught", "detekt.SwallowedException")
    suspend fun performMyBooksSync() {
        // syncDate is taken before the request, so changes made while the request is in flight
        // fall after it.
        val start = System.currentTimeMillis()
        val syncDate = DateUtils2.now()
        // With no stored checkpoint this is DateUtils2.baseDate(), so the first sync requests
        // the whole list.
        val since: Date = getMyBooksSyncAt()
        val response = withContext(ioDispatcher) {
            webService.execute(webService.api.getMyBooks())
        }
        when {
            response.isSuccessful -> {
                try {
                    // The stored checkpoint is the server's syncedAt from the response, not the
                    // local syncDate handed to the DAO. The DAO write runs first, so if it throws,
                    // the old checkpoint stays and the next sync asks for the same window again.
                    saveMyBooksSync(response.result, syncDate)
                    Logger.debug(
                        "d",
                        "My_Books sync completed: elapsed=${System.currentTimeMillis() - start} ms"
                    )
                } catch (e: Exception) {
                    // Local save failures are reported to Sentry and then rethrown. A failed
                    // response is thrown as its own error without reporting.
                    Sentry.captureException(e)
                    throw e
                }
            }

            else -> throw response.error
        }
    }

    companion object {

        private const val PREF_NAME = "reader_repository_preferences"
        private const val MY_BOOK_SYNC = "my_books_sync_at"
        private const val VITRINE = "vitrine"

        @Volatile
        private var instance: ReaderRepositoryImpl? = null

        @Suppress("detekt.ElseCaseInsteadOfExhaustiveWhen", "detekt.ComplexCondition")
        suspend fun cleanup() {
            val context = AppContext.context ?: return

            val isReaderInstanceCreated = instance != null

            // Returns early when there is no instance and no database file, because getInstance5
            // would otherwise create the database just to clear it.
            if (!isReaderInstanceCreated && !context.getDatabasePath("reader.db").exists()) return
            Logger.debug(
                "d",
                "Cleanup triggered: Instance active ($isReaderInstanceCreated) or File exists"
            )

            val repository = getInstance5() as ReaderRepositoryImpl
            withContext(repository.ioDispatcher) { repository.clearData() }
        }

        @Suppress("detekt.ComplexCondition")
        fun getInstance5(): ReaderRepository {
            // Double-checked locking: instance is @Volatile, and it is read again inside the lock
            // so that two callers never build two databases.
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
                        // Version paths with no registered migration drop all data. The 1 to 2
                        // path keeps it through ReadingLogMigration.
                        fallbackToDestructiveMigration()
                        addMigrations(ReadingLogMigration.MIGRATION_1_2)
                        build()
                    }
                    ReaderRepositoryImpl(webService, database).apply {
                        Logger.debug("d", "${ReaderRepository::class.java.simpleName} instance created")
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
            val createReaderLog =
                "CREATE TABLE IF NOT EXISTS temp_reading_log ( id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, book_id TEXT NOT NULL, read_time INTEGER NOT NULL, reading_duration INTEGER NOT NULL DEFAULT 0, read_position TEXT NOT NULL, session_closed INTEGER NOT NULL DEFAULT 1)"
            // id is not copied, so the moved rows get new ids, and every moved row gets
            // session_closed = 1.
            val moveDataToNewTable =
                "INSERT INTO temp_reading_log (book_id, read_time, reading_duration, read_position) SELECT book_id, read_time, reading_duration, read_position FROM reading_log"
            val dropOldTable = "DROP TABLE reading_log"
            val renameTable = "ALTER TABLE temp_reading_log RENAME TO reading_log"

            // Order matters: the copy must finish before reading_log is dropped, or the rows are
            // lost.
            db.execSQL(createReaderLog)
            db.execSQL(moveDataToNewTable)
            db.execSQL(dropOldTable)
            db.execSQL(renameTable)
        }

        companion object {
            val MIGRATION_1_2 = ReadingLogMigration(1, 2)
        }
    }
}
