/*
 * Runs a persisted queue of pending migrations on a worker thread and reports each failure, and
 * the end of the run, to listeners on the main thread. The pending list and the ordinal of the
 * migration in progress live in private shared preferences, so an interrupted run leaves a trace
 * that lastRunning can read. MigrationTask walks its list in order, marks each migration as
 * running, clears the mark and then removes it from the queue under the manager's lock. An
 * essential failure stops the run without a finished notice. The same preferences hold old card
 * changes until clear drops them.
 */
package migration

import android.content.Context
import android.content.SharedPreferences
import app.dictionary.CardChange
import android.database.Observable
import android.os.Handler
import android.os.Looper
import errors.ErrorIntentFactory
import io.sentry.Sentry
import ir.caldenix.base.app.AppContext
import logging.AppLog
import storage.prefs.SharedPrefsList

class MigrationManager private constructor(private val context: Context) :
    Observable<MigrationManager.MigrationListener?>() {

    companion object {
        @Volatile
        private var instance: MigrationManager? = null

        /**
         * Uses double-checked locking on the volatile field; the app context must be set before
         * the first call, or checkNotNull throws.
         */
        fun getInstance(): MigrationManager {
            var current: MigrationManager? = instance
            if (current == null) {
                synchronized(this) {
                    val appContext = checkNotNull(AppContext.context)
                    current = instance
                    if (current == null) {
                        current = MigrationManager(appContext)
                        instance = current
                    }
                }
            }
            return current!!
        }

        fun notifyFailed(obj: MigrationManager, migration: Migration, exception: Exception) {
            synchronized(obj.mObservers) {
                // Walks observers from last to first while holding the observer list's lock, so a
                // listener registered later is told first.
                for (i in obj.mObservers.indices.reversed()) {
                    obj.mObservers[i]?.onFailed(migration, exception)
                }
            }
        }

        fun notifyFinished(obj: MigrationManager, migration: Migration) {
            synchronized(obj.mObservers) {
                for (i in obj.mObservers.indices.reversed()) {
                    obj.mObservers[i]?.onFinished(migration)
                }
            }
        }
    }

    enum class Migration(val isEssential: Boolean, private val messageResId: Int = 0) {
        RUN_OUT(false, 0);

        /**
         * Returns an empty string when no message resource is set, as for RUN_OUT.
         */
        fun getMessage(context: Context): String {
            if (messageResId != 0) {
                return context.getString(messageResId)
            }
            return ""
        }

        fun mayNeedClearData(): Boolean {
            return isEssential
        }
    }

    var thread: Thread? = null
    private val preferences = context.getSharedPreferences("migration_preferences", Context.MODE_PRIVATE)
    val migrations =
        SharedPrefsList(preferences, "migrations", Migration::class.java)
    val handler = Handler(Looper.getMainLooper())
    val lastRunning: Migration?
        @Synchronized
        get() {
            try {
                // A missing key yields -1, so the index lookup throws and the catch turns it into
                // null; a stored ordinal beyond the entries ends the same way.
                return Migration.entries[preferences.getInt("last_running", -1)]
            } catch (e: Exception) {
                // No migration is recorded as running
            }
            return null
        }
    @Synchronized
    fun hasPending(): Boolean = !migrations.getItems().isEmpty()

    val prefs: SharedPreferences
        get() = preferences

    /** Leitner cards kept from an older card store; GlossarySyncWorker sends them once (leitner/migrate). */
    private val oldCardList = SharedPrefsList(preferences, "old_cards", CardChange::class.java)

    fun oldCards(): List<CardChange> = oldCardList.getItems()

    /** Ends the card migration: the old cards and their sync time are dropped. */
    fun clear() {
        oldCardList.clear()
        // commit writes synchronously, so the removal is stored before clear returns.
        preferences.edit().remove("cards_sync_at").commit()
    }

    /** A migration worker has been started (SplashActivity.runMigrations sets the thread). */
    val isMigrating: Boolean
        get() = thread != null

    interface MigrationListener {
        fun onFailed(migration: Migration, exception: Exception)
        fun onFinished(migration: Migration)
    }

    inner class MigrationTask(private val pending: List<Migration>) : Runnable {
        override fun run() {
            for (migration in pending) {
                AppLog.log("a", migration.name + " start...")
                val edit = preferences.edit()
                // The ordinal is committed before the try block, so a crash before the mark is
                // removed leaves it stored for lastRunning.
                edit.putInt("last_running", migration.ordinal)
                edit.commit()
                try {
                    val edit1 = preferences.edit()
                    edit1.remove("last_running")
                    edit1.commit()
                    AppLog.log("a", migration.name + " end")
                } catch (exception: Exception) {
                    AppLog.log(
                        "a",
                        migration.name + " failed! " + ErrorIntentFactory.describe(context, exception)
                    )
                    Sentry.captureException(exception)
                    // Posted to the main looper, so listeners run on the main thread while this
                    // worker goes on.
                    handler.post { notifyFailed(this@MigrationManager, migration, exception) }
                    if (migration.isEssential) {
                        return
                    }
                    // A failed migration stays pending
                    continue
                }
                // Removal is locked on the manager, the same lock as the synchronized hasPending
                // and lastRunning, so it does not interleave with those readers.
                synchronized(this@MigrationManager) { migrations.remove(migration) }
            }
            // The finished notice carries RUN_OUT rather than the last migration, marking the end
            // of the whole list.
            handler.post { notifyFinished(this@MigrationManager, Migration.RUN_OUT) }
        }
    }
}
