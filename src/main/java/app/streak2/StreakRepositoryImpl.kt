/*
 * Keeps streak rows in a Room database and streak reminders in shared preferences, doing all
 * storage work on the IO dispatcher. The streak reads share one Mutex, because applyFreeze may
 * write an extended row while a read is running and the lock keeps those read-and-write steps from
 * interleaving. streakItemsToSync lists the rows changed since the stored sync time, and
 * syncStreaks writes the server's streaks in one transaction before saving the server's last-check
 * time as the new sync time. getInstance builds one shared repository on first use, and cleanup
 * empties its tables.
 */
package app.streak2

import android.content.SharedPreferences
import android.preference.PreferenceManager
import androidx.core.content.edit
import androidx.room.Room
import app.reminder.ApiStreak
import reminders.Notification
import reminders.Reminder
import reminders.Streak
import app.reminder.ApiStreakStatus as StreakStatus
import app.routing.AppGson
import logging.AppLog
import storage.prefs.SharedPrefsList
import streakdata.StreakEntry
import app.streak2.mapping.toStreak
import app.time.Day
import app.image.loader.DateUtils2
import ir.caldenix.base.app.AppContext
import ir.caldenix.data.WebService
import ir.caldenix.logger.common.EventLogger
import ir.caldenix.streak.data.datasource.db.StreakDatabase
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import java.util.Date

class StreakRepositoryImpl(
    internal val webService: WebService,
    internal val database: StreakDatabase,
    val ioDispatcher: CoroutineDispatcher = Dispatchers.IO
) : StreakRepository {

    /**
     * Lazy, so the preferences are only opened on first use, after AppContext.context has been
     * set.
     */
    internal val prefs: SharedPreferences by lazy {
        PreferenceManager.getDefaultSharedPreferences(AppContext.context)
    }
    /**
     * Held by the streak read methods around every database read that may call applyFreeze.
     */
    internal val mutex = Mutex()

    override suspend fun getStreakForDate(date: Day): Streak? =
        withContext(ioDispatcher) {
            mutex.withLock {
                // applyFreeze runs before mapping, so the caller sees the streak already extended
                // over missed days that its freezes can cover, and that extension is also saved.
                database.streakDao().getStreakOn(date)?.applyFreeze()?.toStreak()
            }
        }

    override suspend fun meetStreak(date: Day): Streak? = withContext(ioDispatcher) { MeetStreakCoroutine(this@StreakRepositoryImpl, date)(this) }

    override suspend fun getLastStreak(): Streak? = withContext(ioDispatcher) {
        mutex.withLock {
            // Looks for the streak row before today, frozen forward the same way as the other
            // reads.
            val entry = database.streakDao().getStreakBefore(Day.DayUtils.today())
            entry?.applyFreeze()?.toStreak()
        }
    }

    override suspend fun getStreakStatus(date: Day): Byte =
        withContext(ioDispatcher) {
            mutex.withLock {
                val entry = database.streakDao().getStreakOn(date)
                val streak = entry?.applyFreeze()?.toStreak()
                // With no row for the date, the status is 0.
                streak?.getDayStatus(date) ?: 0
            }
        }

    override suspend fun getStreakRange(from: Day, to: Day): List<Streak> =
        withContext(ioDispatcher) {
            mutex.withLock {
                // Unlike the single-day reads, these rows are mapped as stored, with no freezes
                // applied.
                database.streakDao().getStreaksBetween(from, to).map { it.toStreak() }
            }
        }

    /** Returns the cached reminders, loading them from the server when [force] is set or nothing is cached. */
    suspend fun getReminders(force: Boolean): List<Reminder> = withContext(ioDispatcher) {
        // The cached list lives under the "reminders" key and is read and written through AppGson.
        val reminders = SharedPrefsList(prefs, "reminders", Reminder::class.java, gson = AppGson.gson)
        // The server is only asked when forced or when the cache is empty; otherwise the cached
        // list is returned at the end.
        if (force || reminders.getItems().isEmpty()) {
            val result = webService.execute(webService.api.getStreakReminders())
            if (result.success) {
                val data = result.data
                if (data != null) {
                    val items = data.map {
                        Reminder(
                            id = it.getReminderId(),
                            type = it.getType()!!,
                            time = it.getTime()!!,
                            rules = it.getRules(),
                            notifications = it.getNotifications()?.map { n ->
                                Notification(
                                    n.getMessageId(),
                                    n.getTitle()!!,
                                    n.getMessage()!!,
                                    n.getUserMessage(),
                                    n.getLargeIcon(),
                                    n.getLargeIconGravity(),
                                    n.getImage(),
                                    n.getImageGravity(),
                                    n.getAccentColor(),
                                    n.getBackgroundColor(),
                                    n.getTitleColor(),
                                    n.getTextColor(),
                                    n.getLaunchUrl(),
                                    n.isExpandable()
                                )
                            }?.toTypedArray()
                        )
                    }
                    // The old cache is replaced wholesale, not merged, so reminders the server no
                    // longer sends are dropped.
                    reminders.clear()
                    reminders.add(*items.toTypedArray())
                    return@withContext items
                }
                // A successful reply with no data clears the cache, so the final read returns an
                // empty list; a failed reply leaves the cache as it was.
                reminders.clear()
            }
        }

        reminders.getItems()
    }

    /** Streaks changed since the last sync; the newest one gets its pending freezes applied first. */
    internal fun streakItemsToSync(): List<ApiStreak> {
        // Before any sync has been recorded this starts from DateUtils2.baseDate().
        val entries = database.streakDao().getStreaksSince(lastSyncDate)
        // Only the last entry in the returned order gets applyFreeze, which may also save the
        // extended row.
        return entries.mapIndexed { index, entry ->
            val itemEntry = if (index == entries.lastIndex) entry.applyFreeze() else entry

            ApiStreak(
                itemEntry.firstDay,
                itemEntry.lastDay,
                itemEntry.freezePoints,
                itemEntry.freezes,
                itemEntry.updatedAt
            )
        }
    }

    /** Covers the days missed since the streak's last day with freezes, as far as the streak has freezes left. */
    internal fun StreakEntry.applyFreeze(): StreakEntry {
        val streak = toStreak()
        val yesterday = Day.DayUtils.plusDays(Day.DayUtils.today(), -1)
        val lastDay = this.lastDay

        // A streak whose last day is yesterday or later has no missed day to cover.
        if (lastDay.millis > yesterday.millis || lastDay == yesterday) {
            return this
        }

        // The gap is capped by the freezes left. Example: if daysBetween gives 3 and
        // remainingFreezes is 2, missedDays becomes 2.
        var missedDays = Day.DayUtils.daysBetween(lastDay, yesterday)
        val remainingFreezes = streak.remainingFreezes()
        if (missedDays > remainingFreezes) {
            missedDays = remainingFreezes
        }

        if (missedDays > 0) {
            val currentFreezes = freezes
            val arrayLen = currentFreezes?.size ?: 0
            // Frozen days are numbered from the streak's current total length. Example: totalDays
            // 10 and freezes [4] with missedDays 2 give [4, 10, 11].
            val startIndex = streak.totalDays
            val newFreezes = if (currentFreezes == null) {
                IntArray(missedDays) { startIndex + it }
            } else {
                currentFreezes.copyOf(arrayLen + missedDays).also { arr ->
                    repeat(missedDays) { i ->
                        arr[arrayLen + i] = startIndex + i
                    }
                }
            }

            // The last day moves forward by the frozen days only, so with a capped gap the streak
            // still ends before yesterday.
            val newEnd = Day.DayUtils.plusDays(lastDay, missedDays)
            val newEntry = copy(
                lastDay = newEnd,
                freezes = newFreezes,
                updatedAt = now()
            )

            // The extended row is saved before it is returned, so later reads start from the new
            // last day.
            database.streakDao().insertAll(newEntry)

            AppLog.d("c", "Streak froze for $missedDays days")
            AppLog.d("c", "Streak length is: ${newEntry.toStreak().unfrozenDays}")
            AppLog.d("c", "Streak total length is: ${newEntry.toStreak().totalDays}")
            // The event is given the streak as it was before the extension, since toStreak() here
            // reads this entry, not newEntry.
            EventLogger.logStreakFrozen(newEnd, toStreak())

            return newEntry
        }

        return this
    }

    // --------------------------------------------------------------------------------------------
    // Sync

    /** The current time, stamped on the rows this device changes. */
    fun now(): Date = DateUtils2.now()

    /**
     * Milliseconds stored under "streak_sync_at"; DateUtils2.baseDate() is used when the key was
     * never written.
     */
    private val lastSyncDate: Date
        get() = DateUtils2.dateFromMillis(prefs.getLong("streak_sync_at", DateUtils2.baseDate().time))

    suspend fun sync() = withContext(ioDispatcher) { SyncStreaksCoroutine(this@StreakRepositoryImpl)(this) }

    fun syncDate(): Date = lastSyncDate

    internal fun syncStreaks(status: StreakStatus) {
        database.runInTransaction(Runnable(SyncListener(this, status)))
        AppLog.d("c", "Streaks synced, synced_at=${status.getLastCheck()}")

        // The timestamp is written synchronously and only after the transaction returns; if the
        // transaction throws, the old time stays and the same rows count as changed on the next
        // sync.
        prefs.edit(commit = true) { putLong("streak_sync_at", status.getLastCheck()!!.time) }
        AppLog.d("c", "Sync timestamp updated, syncedAt=${status.getLastCheck()}")
    }

    // --------------------------------------------------------------------------------------------
    // Cleanup

    companion object {
        /**
         * Volatile, so a thread that reads INSTANCE outside the lock sees a fully built
         * repository.
         */
        @Volatile
        private var INSTANCE: StreakRepositoryImpl? = null

        /** No freeze points: the server's list could not be read. */
        @JvmField
        val EMPTY_POINTS = IntArray(0)

        @JvmField
        val MILESTONE_DAYS: IntArray =
            intArrayOf(
                1,
                2,
                3,
                5,
                7
            )

        fun getInstance(): StreakRepository {
            // Double-checked locking: the second null check inside synchronized stops two threads
            // that both missed the first check from building two databases.
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: run {
                    val ws = WebService.instance
                    val context = checkNotNull(AppContext.context)
                    // The file name "streak.db" must match the one cleanup checks for on disk.
                    val db = Room.databaseBuilder(context, StreakDatabase::class.java, "streak.db").build()
                    StreakRepositoryImpl(ws, db).also {
                        AppLog.d("c", "${StreakRepository::class.java.simpleName} instance created")
                        INSTANCE = it
                    }
                }
            }
        }

        suspend fun cleanup() {
            // Without an application context nothing can be cleaned.
            val ctx = AppContext.context ?: return
            val isActive = INSTANCE != null
            // With no live instance and no database file there is nothing to clear, so no database
            // is created just to empty it.
            if (!isActive && !ctx.getDatabasePath("streak.db").exists()) {
                return
            }

            AppLog.d("c", "Cleanup triggered: Instance active ($isActive) or File exists")
            // May build the singleton if only the file exists.
            val repo = getInstance() as StreakRepositoryImpl
            withContext(repo.ioDispatcher) {
                repo.database.clearAllTables()
            }
        }
    }

    /** Stores the streaks received from a sync; run inside a database transaction. */
    private class SyncListener(
        private val repo: StreakRepositoryImpl,
        private val status: StreakStatus
    ) : () -> Unit {

        override fun invoke() {
            val dao = repo.database.streakDao()
            // A null streak list writes nothing; each received streak is inserted through
            // insertAll.
            status.getStreaks()?.forEach { streak ->
                dao.insertAll(
                    StreakEntry(
                        streak.getFirstDay(),
                        streak.getLastDay(),
                        streak.getFreezePoints(),
                        streak.getFreezes(),
                        streak.getUpdatedAt()
                    )
                )
            }
        }
    }

    // --------------------------------------------------------------------------------------------
}
