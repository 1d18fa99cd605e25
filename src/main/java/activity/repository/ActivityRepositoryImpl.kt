/*
 * Keeps per-day learning activity counters in a Room database and stores the server results after
 * a sync. Each add call runs on the IO dispatcher under one shared mutex: it loads or creates the
 * row for a day, bumps one field, restamps the row from the last sync time kept in shared
 * preferences, and writes it back. After a sync, persistSyncedActivities stores the server rows in
 * one transaction and only then records the new sync time. The companion lazily builds a single
 * shared instance and can wipe both the database and the preferences.
 */
package activity.repository

import android.content.Context
import androidx.room.Room
import activity.DailyActivity
import model.DailyActivity as DailyActivityEntity
import ir.caldenix.base.app.AppContext
import ir.caldenix.data.WebService
import ir.caldenix.useractivity.data.datasource.db.ActivityDatabase
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import logging.AppLog
import mapper.toModel
import migration.ActivityMigrations
import app.activity.ActivityRecord
import app.activity.ActivitySyncRequest
import app.time.Day
import app.image.loader.DateUtils2
import java.util.Date

internal class ActivityRepositoryImpl(
    val webService: WebService,
    val database: ActivityDatabase,
) : ActivityRepository {

    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO
    /**
     * Guards each read-modify-write of a day row, so two concurrent adds for the same day cannot
     * both read the old totals and lose one increment; clearAll takes it as well.
     */
    internal val mutex = Mutex()
    /**
     * checkNotNull throws IllegalStateException if AppContext.context is still null when the
     * repository is built.
     */
    private val preferences = checkNotNull(AppContext.context).getSharedPreferences(
        "user_activity_repository_preferences", Context.MODE_PRIVATE
    )

    /** Time of the last sync, or the base date when none was stored. */
    val lastSyncedAt: Date
        get() = DateUtils2.dateFromMillis(preferences.getLong(KEY_SYNC_TIME, DateUtils2.baseDate().time))

    /**
     * Example: a day already holding 120 seconds of word review plus an add of 30 leaves 150 in
     * the row, and that row is also returned as the model. Negative seconds are not rejected and
     * lower the total.
     */
    override suspend fun addWordReviewTime(day: Day, seconds: Long) =
        withContext(ioDispatcher) {
            mutex.withLock {
                val updated = getOrCreateDailyEntry(day).apply {
                    wordReviewTimeSpent += seconds
                    // The stamp is derived from the stored sync time through DateUtils2 rather
                    // than from the clock, and is recomputed on every add.
                    updatedAt = DateUtils2.atLeastOneSecondAfter(this@ActivityRepositoryImpl.lastSyncedAt)
                }
                // The row from getOrCreateDailyEntry exists only in memory until this write, so
                // the insert must stay inside the lock.
                database.activityDao().insertAll(updated)
                AppLog.log(
                    "d",
                    "Word review time added: day=$day, added=$seconds seconds, total=${updated.wordReviewTimeSpent} seconds",
                )
                updated.toModel()
            }
        }

    override suspend fun addBookPlayingTime(day: Day, seconds: Long) =
        withContext(ioDispatcher) {
            mutex.withLock {
                val updated = getOrCreateDailyEntry(day).apply {
                    bookPlayingTimeSpent += seconds
                    updatedAt = DateUtils2.atLeastOneSecondAfter(this@ActivityRepositoryImpl.lastSyncedAt)
                }
                database.activityDao().insertAll(updated)
                AppLog.log("d", "Book playing time added: day=$day, added=$seconds seconds, total=${updated.bookPlayingTimeSpent} seconds")
                updated.toModel()
            }
        }

    override suspend fun addBookReadingTime(day: Day, seconds: Long) =
        withContext(ioDispatcher) {
            mutex.withLock {
                val updated = getOrCreateDailyEntry(day).apply {
                    bookReadingTimeSpent += seconds
                    updatedAt = DateUtils2.atLeastOneSecondAfter(this@ActivityRepositoryImpl.lastSyncedAt)
                }
                database.activityDao().insertAll(updated)
                AppLog.log("d", "Book reading time added: day=$day, added=$seconds seconds, total=${updated.bookReadingTimeSpent} seconds")
                updated.toModel()
            }
        }

    override suspend fun addGlossaryTime(day: Day, seconds: Long) =
        withContext(ioDispatcher) {
            mutex.withLock {
                val updated = getOrCreateDailyEntry(day).apply {
                    glossaryTimeSpent += seconds
                    updatedAt = DateUtils2.atLeastOneSecondAfter(this@ActivityRepositoryImpl.lastSyncedAt)
                }
                database.activityDao().insertAll(updated)
                AppLog.log("d", "Glossary time added: day=$day, added=$seconds seconds, total=${updated.glossaryTimeSpent} seconds")
                updated.toModel()
            }
        }

    override suspend fun addStudyTime(day: Day, seconds: Long) =
        withContext(ioDispatcher) {
            mutex.withLock {
                val updated = getOrCreateDailyEntry(day).apply {
                    studyTimeSpent += seconds
                    updatedAt = DateUtils2.atLeastOneSecondAfter(this@ActivityRepositoryImpl.lastSyncedAt)
                }
                database.activityDao().insertAll(updated)
                AppLog.log("d", "Study time added: day=$day, added=$seconds seconds, total=${updated.studyTimeSpent} seconds")
                updated.toModel()
            }
        }

    /**
     * Counts one practice per call with no amount argument; otherwise the steps match the time
     * adders.
     */
    override suspend fun addPractice(day: Day) =
        withContext(ioDispatcher) {
            mutex.withLock {
                val updated = getOrCreateDailyEntry(day).apply {
                    practiceCount += 1
                    updatedAt = DateUtils2.atLeastOneSecondAfter(this@ActivityRepositoryImpl.lastSyncedAt)
                }
                database.activityDao().insertAll(updated)
                AppLog.log("d", "Practice count increased: day=$day, total=${updated.practiceCount}")
                updated.toModel()
            }
        }

    /** The sums of the day's synced and unsynced rows; a day without rows is all zero. */
    override suspend fun getDailyActivity(day: Day): DailyActivity =
        withContext(ioDispatcher) {
            // Reads without the mutex, so it can run alongside an add and see the total from
            // either before or after that add.
            database.activityDao().getDayActivity(day)?.toModel() ?: DailyActivity(day)
        }

    suspend fun sync() = withContext(ioDispatcher) { SyncActivitiesAction(this@ActivityRepositoryImpl)() }

    fun syncDate(): Date = lastSyncedAt

    /**
     * Holding the mutex keeps any add from writing a row between clearing the tables and clearing
     * the preferences.
     */
    suspend fun clearAll(): Result<Unit> = withContext(ioDispatcher) {
        mutex.withLock {
            database.clearAllTables()
            // Clearing every preference also drops the stored sync time, so lastSyncedAt falls
            // back to the base date afterwards; commit finishes writing before success is
            // returned.
            preferences.edit().clear().commit()
            Result.success(Unit)
        }
    }

    /**
     * Returns a new all-zero unsynced row when the day has none. It is not saved here, so every
     * caller must insert it and must hold the mutex while doing so.
     */
    private fun getOrCreateDailyEntry(day: Day): DailyActivityEntity {
        val dao = database.activityDao()
        return dao.getActivity(day) ?: DailyActivityEntity(
            day = day,
            synced = false,
            studyTimeSpent = 0L,
            glossaryTimeSpent = 0L,
            wordReviewTimeSpent = 0L,
            bookReadingTimeSpent = 0L,
            bookPlayingTimeSpent = 0L,
            practiceCount = 0,
            wordReviewCount = 0,
            updatedAt = DateUtils2.now(),
        )
    }

    /**
     * This is a blocking query with no dispatcher switch, so call it off the main thread. Practice
     * and word review counts are not carried over, and startedAt and finishedAt are always null.
     */
    fun getAllActivities(): List<ActivityRecord> =
        database.activityDao().getAllActivities().map { activity ->
            ActivityRecord(
                time = activity.day.toDate(),
                studyDuration = activity.studyTimeSpent,
                glossaryDuration = activity.glossaryTimeSpent,
                wordReviewDuration = activity.wordReviewTimeSpent,
                bookReadingDuration = activity.bookReadingTimeSpent,
                bookPlayingDuration = activity.bookPlayingTimeSpent,
                startedAt = null,
                finishedAt = null,
                updatedAt = activity.updatedAt,
            )
        }

    /**
     * Blocking, so the caller supplies the thread. If the transaction throws, the exception
     * escapes before the sync time is written, so the old time stays.
     */
    fun persistSyncedActivities(request: ActivitySyncRequest) {
        database.runInTransaction(ActivitySyncTask(this, request))
        AppLog.log("d", "Activities synced, synced_at=${request.syncedAt}")
        // Saved with commit, so the new time is on disk when this returns, and later adds stamp
        // their rows from it.
        preferences.edit()
            .putLong(KEY_SYNC_TIME, request.syncedAt.time)
            .commit()
        AppLog.log("d", "Activity Sync timestamp updated, syncedAt=${request.syncedAt}")
    }

    companion object {

        private const val DATABASE_NAME = "user_activity.db"
        private const val KEY_SYNC_TIME = "daily_activity_sync_at"

        /**
         * Volatile, so the unlocked first read in getInstance sees an instance that another thread
         * has finished publishing.
         */
        @Volatile
        private var current: ActivityRepositoryImpl? = null

        val instance: ActivityRepositoryImpl
            get() = getInstance() as ActivityRepositoryImpl

        /**
         * Double-checked locking: the second null check inside synchronized stops two threads that
         * both missed the first check from each building a database.
         */
        fun getInstance(): ActivityRepository =
            current ?: synchronized(this) {
                // The database is dropped and rebuilt when no migration in ActivityMigrations.ALL
                // covers a schema change.
                current ?: ActivityRepositoryImpl(
                    webService = WebService.getInstance(),
                    database = Room.databaseBuilder(
                        checkNotNull(AppContext.context),
                        ActivityDatabase::class.java,
                        DATABASE_NAME,
                    )
                        .fallbackToDestructiveMigration()
                        .addMigrations(ActivityMigrations.ALL)
                        .build(),
                ).also { repository ->
                    AppLog.log(
                        "d",
                        "${ActivityRepository::class.java.simpleName} instance created",
                    )
                    current = repository
                }
            }

        /** Clears the stored activities when a repository exists or its database file is present. */
        suspend fun clearLocalDataIfNeeded() {
            // Without an application context nothing is cleared and no instance is created.
            val context = AppContext.context ?: return
            val instanceActive = current != null
            val fileExists = context.getDatabasePath(DATABASE_NAME).exists()

            // Skips building a repository just to clear a database that was never opened; when
            // only the file exists, getInstance below creates the instance first.
            if (!instanceActive && !fileExists) {
                return
            }

            AppLog.log(
                "d",
                "Clearing local activity data: instanceActive=$instanceActive, fileExists=$fileExists",
            )
            (getInstance() as ActivityRepositoryImpl).clearAll()
        }
    }
}
