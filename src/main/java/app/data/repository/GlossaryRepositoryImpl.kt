/*
 * Keeps a local glossary of WordEntity rows in step with a zip from the server, and answers word
 * lookups and searches from it. Building the instance launches a background job that runs
 * GlossaryInitLambda and then downloads the glossary file. The file's data.json is parsed into
 * GlossarySyncData and written in batches by syncWords, which stores the sync time and posts
 * GlossaryUpdatedEvent. Queries run on the IO dispatcher. Search history and unmatched queries
 * live in lists backed by preferences, and flushSearchLogs sends the unmatched ones to the server.
 */
package app.data.repository

import org.greenrobot.eventbus.EventBus
import android.content.Context
import android.content.SharedPreferences
import com.j256.ormlite.dao.Dao
import app.database.GlossaryDatabase
import app.image.loader.DateUtils2
import app.download.Download
import app.glossary.GlossarySyncData
import app.dictionary.WordEntity
import app.dictionary.WordItem
import ir.caldenix.app.ProjApp
import ir.caldenix.base.app.AppContext
import ir.caldenix.data.CaldeNixApi
import ir.caldenix.data.WebService
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import kotlinx.coroutines.yield
import logging.AppLog
import storage.prefs.SharedPrefsList
import app.routing.AppGson
import app.routing.StorageDirs
import java.io.File
import java.io.InputStreamReader
import java.util.Date
import java.util.concurrent.Callable
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.coroutineContext
import net.lingala.zip4j.ZipFile

class GlossaryRepositoryImpl(
    internal val webService: WebService,
    internal val database: GlossaryDatabase
) : GlossaryRepository {

    /**
     * IO dispatcher to be used by the repository.
     */
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO

    /**
     * Starts Unavailable. isReady accepts Available or Syncing, while isSynced accepts only
     * Available.
     */
    internal val syncStatus: MutableStateFlow<SyncState> = MutableStateFlow(SyncState.Unavailable)

    internal val isSyncing = AtomicBoolean(false)
    private val syncMutex = Mutex()

    /**
     * Construction needs AppContext.context to be set, because checkNotNull throws
     * IllegalStateException otherwise.
     */
    private val prefs: SharedPreferences = checkNotNull(AppContext.context)
        .getSharedPreferences("glossary_repository_preferences", Context.MODE_PRIVATE)
    /**
     * Holds words the user opened through saveSearch, with a maxSize of 30 passed to the list.
     */
    private val searchHistory: SharedPrefsList<WordItem> =
        SharedPrefsList(prefs, "search_history", WordItem::class.java, maxSize = 30)
    /**
     * Holds queries that found no match in findWords, kept until flushSearchLogs gets a successful
     * reply.
     */
    private val searchLog: SharedPrefsList<String> =
        SharedPrefsList(prefs, "search_log", String::class.java)

    init {
        // Runs on the application scope, so the job outlives the caller of getInstance. The
        // download starts only after GlossaryInitLambda returns.
        ProjApp.scope.launch(ioDispatcher) {
            GlossaryInitLambda(this@GlossaryRepositoryImpl).invoke()
            downloadGlossaryFile()
        }
    }

    /**
     * Asks the server for the current glossary file, downloads it into the cache directory under
     * its id, and imports it. A failed request returns without error.
     */
    internal suspend fun downloadGlossaryFile() {
        val authResult = webService.execute(webService.api.getGlossaryFile())
        if (!authResult.success) {
            return
        }
        val data = authResult.data
        val publicFile = data.file
        val glossaryFileUrl = WebService.getFileUrl(publicFile.id)

        val cacheDir = StorageDirs.cacheDir(checkNotNull(AppContext.context), null)
        val temporaryPath = File(cacheDir, publicFile.id)

        // The callback keeps the latest state, and the import runs only if that state is Completed
        // when start() returns.
        var state: Download.DownloadState? = null
        val d = Download(glossaryFileUrl, temporaryPath.absolutePath, true) { state = it }
        d.start()
        if (state is Download.DownloadState.Completed) {
            importGlossaryZip(temporaryPath)
        }
    }

    /**
     * Reads only the data.json entry of the zip. A missing entry, or JSON that parses to null,
     * makes this throw instead of syncing nothing.
     */
    suspend fun importGlossaryZip(file: File) {
        val startTime = System.currentTimeMillis()
        ZipFile(file).use { zipFile ->
            zipFile.getInputStream(zipFile.getFileHeader("data.json")).use { input ->
                InputStreamReader(input, Charsets.UTF_8).use { reader ->
                    val json = reader.readText()
                    val js = AppGson.gson.fromJson(json, GlossarySyncData::class.java)!!
                    syncWords(js)
                }
            }
        }
        AppLog.d(
            TAG,
            "Importing glossary zip file succeed: elapsed=" + (System.currentTimeMillis() - startTime) + " ms"
        )
    }

    /**
     * Writes entries with createOrUpdate in transactions of 200, so 450 entries become batches of
     * 200, 200 and 50.
     */
    suspend fun syncWords(syncData: GlossarySyncData) {
        // With no entries the sync time is still stored, but no event is posted.
        if (syncData.entries.isNullOrEmpty()) {
            prefs.edit()
                .putLong(GLOSSARY_SYNC_AT_PREF_KEY, syncData.syncedAt.time)
                .commit()
            return
        }

        val dao: Dao<WordEntity, String> = database.getDao(WordEntity::class.java)
        val batches = syncData.entries.chunked(200)

        var inserted = 0
        for (batch in batches) {
            // Cancellation is checked between batches. Batches already written stay in the
            // database, and the sync time is not stored.
            coroutineContext.ensureActive()
            // The lock is held per batch, not for the whole sync, so other holders of syncMutex
            // can run between batches.
            syncMutex.withLock {
                dao.callBatchTasks(Callable<Int> {
                    var changed = 0
                    for (word in batch) {
                        changed += dao.createOrUpdate(word).numLinesChanged
                    }
                    changed
                })
            }
            inserted += batch.size
            yield()
        }
        AppLog.d(TAG, "Words synced, synced_at=" + syncData.syncedAt)
        prefs.edit()
            .putLong(GLOSSARY_SYNC_AT_PREF_KEY, syncData.syncedAt.time)
            .commit()

        AppLog.d(TAG, "Sync timestamp updated, syncedAt=" + syncData.syncedAt)
        // Posted on the default EventBus only after the timestamp is committed.
        EventBus.getDefault().post(GlossaryUpdatedEvent())
    }

    /**
     * Returns null when no row has this id.
     */
    override suspend fun getWord(id: String): WordEntity? =
        withContext(ioDispatcher) {
            val dao: Dao<WordEntity, String> = database.getDao(WordEntity::class.java)
            dao.queryForId(id)
        }

    /**
     * Each entity is updated on its own, outside any batch transaction.
     */
    override suspend fun saveMemos(memos: List<WordEntity>) {
        withContext(ioDispatcher) {
            val dao: Dao<WordEntity, String> = database.getDao(WordEntity::class.java)
            for (memo in memos) {
                dao.update(memo)
            }
        }
    }

    /**
     * Matches the word column exactly, and only the first matching row is returned.
     */
    override suspend fun findWord(word: String): WordEntity? =
        withContext(ioDispatcher) {
            val dao: Dao<WordEntity, String> = database.getDao(WordEntity::class.java)
            dao.queryBuilder()
                .where()
                .eq("word", word)
                .queryForFirst()
        }

    override suspend fun findWords(query: String, notify: Boolean): List<WordEntity> =
        withContext(ioDispatcher) {
            // The FTS table maps keywords to word_id values, and the matched ids are then loaded
            // from the WordEntity table. For example, the input say "hi" is bound as "say ""hi""",
            // which is one phrase.
            val keywordsDao = database.writableDatabase
            // Quote the query as a single FTS phrase, escaping embedded quotes
            val cursor = keywordsDao.rawQuery(
                "SELECT * FROM fts_keywords WHERE keywords MATCH ?",
                arrayOf("\"" + query.replace("\"", "\"\"") + "\"")
            )

            cursor.use {
                val wordIds = ArrayList<String>(it.count)
                val wordIdColumn = it.getColumnIndex("word_id")

                while (it.moveToNext()) {
                    wordIds.add(it.getString(wordIdColumn))
                }
                // Results are sorted by word without regard to case. The search log is written
                // only when nothing matched and notify is true.
                if (wordIds.isNotEmpty()) {
                    val wordsDao: Dao<WordEntity, String> = database.getDao(WordEntity::class.java)
                    return@withContext wordsDao
                        .queryBuilder()
                        .orderByRaw("word COLLATE NOCASE")
                        .where()
                        .`in`("id", wordIds)
                        .query()
                }

                if (notify) {
                    searchLogInternal(arrayOf(query))
                }

                emptyList()
            }
        }

    /**
     * For example, offset 3 with limit 20 skips 40 rows and returns up to 20.
     */
    override suspend fun getWords(dictId: String, offset: Int, limit: Int): List<WordEntity> =
        withContext(ioDispatcher) {
            val dao: Dao<WordEntity, String> = database.getDao(WordEntity::class.java)
            // dictId is a LIKE pattern on the word ("boo%"), offset the 1-based page of limit words
            dao.queryBuilder()
                .offset(((offset - 1) * limit).toLong())
                .limit(limit.toLong())
                .where()
                .like("word", dictId)
                .query()
        }

    /**
     * The query is looked up as a word id, and unknown ids add nothing to the history.
     */
    override suspend fun saveSearch(query: String) {
        withContext(ioDispatcher) {
            val dao: Dao<WordEntity, String> = database.getDao(WordEntity::class.java)
            val word = dao.queryForId(query)

            if (word != null) {
                searchHistory.add(WordItem(3, word.id, word.word))
            }
        }
    }

    override suspend fun flushSearchLogs() {
        withContext(ioDispatcher) {
            val collection = searchLog.getItems()
            // Sent entries are removed only after the server reports success; a failed send keeps them
            // for the next flush.
            if (collection.isNotEmpty()) {
                val service = WebService.getInstance()
                // This snapshot is what gets sent, and the same array is what gets removed
                // afterwards.
                val array = collection.toTypedArray()
                val request = CaldeNixApi.NotFoundWordsParam(arrayOf<String?>(*array))
                if (service.execute(service.api.logNotFoundWords(request)).success) {
                    searchLog.remove(*array)
                }
            }
        }
    }

    private suspend fun searchLogInternal(queries: Array<String>) {
        withContext(ioDispatcher) {
            searchLog.add(*queries)
        }
    }

    private suspend fun clearSearchLog() {
        withContext(ioDispatcher) {
            searchLog.clear()
        }
    }

    override fun getAllSearches(): List<WordItem> {
        return searchHistory.getItems()
    }

    /**
     * Delegates to SyncWordsCoroutine, passing this repository.
     */
    suspend fun sync() = SyncWordsCoroutine(this).invokeSuspend()

    override fun isReady(): Boolean {
        return syncStatus.value == SyncState.Available || syncStatus.value == SyncState.Syncing
    }

    /**
     * Falls back to the current time when no sync time has been stored yet.
     */
    val lastSyncDate: Date
        get() = DateUtils2.dateFromMillis(prefs.getLong(GLOSSARY_SYNC_AT_PREF_KEY, DateUtils2.now().time))

    override fun isSynced(): Boolean = syncStatus.value == SyncState.Available

    /** The glossary entries of those words that the glossary holds. */
    suspend fun getGlossaries(words: List<String>): List<WordEntity> = words.mapNotNull { findWord(it) }

    class GlossaryUpdatedEvent

    companion object {
        private const val TAG = "c"
        private const val GLOSSARY_SYNC_AT_PREF_KEY = "glossary_sync_at"

        @Volatile
        private var INSTANCE: GlossaryRepositoryImpl? = null

        /**
         * Casts the interface result back to this class.
         */
        fun get(): GlossaryRepositoryImpl = getInstance() as GlossaryRepositoryImpl

        @JvmStatic
        fun getInstance(): GlossaryRepository {
            // The @Volatile read skips the lock once the instance is set. The second check inside
            // synchronized stops concurrent first callers from building two repositories, each of
            // which would launch its own download.
            return INSTANCE?: synchronized(this) {
                INSTANCE?:run{
                    val webService = WebService.getInstance()
                    val dataSource = GlossaryDatabase.getInstance()

                    GlossaryRepositoryImpl(webService, dataSource).also {
                        AppLog.d(
                            TAG,
                            "${GlossaryRepository::class.java.simpleName} instance created"
                        )
                        INSTANCE = it
                    }
                }
            }
        }
    }
}
