/*
 * Stores analytics events in a Room log database and sends them to the web service in batches.
 * addLog writes one row per event. fetch runs under a mutex: it reads a batch, sends it with
 * registerClients, deletes the sent rows on success and rethrows on failure. One lazily built
 * instance shares a single database and web service across all callers.
 */
package app.logging

import analytics.ApiLogEvent
import androidx.room.Room
import app.cache.ContentCache
import app.db.migration.MigrationOneToTwo
import app.db.migration.MigrationThreeToFour
import app.db.migration.MigrationTwoToThree
import app.error.isConnectionError
import app.log.DbLog
import app.task2.AuthResult
import logging.AppLog
import io.sentry.Sentry
import ir.caldenix.base.app.AppContext
import ir.caldenix.data.WebService
import ir.caldenix.logger.data.datasource.db.LogDatabase
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class LogRepository(private val webService: WebService, private val logDatabase: LogDatabase) :
    ContentCache {

    /**
     * Lets only one fetch run at a time, so two flushes cannot read and send the same batch.
     */
    private val mutex = Mutex()

    override suspend fun fetch(size: Int): Int {
        mutex.withLock {
            return try {
                val logs = logDatabase.logDao().getLogs(size)
                if (logs.isEmpty()) {
                    // An empty table returns 0 without any network call.
                    return 0
                }
                val result: AuthResult<Void> = webService.execute(
                    webService.logApi.registerClients(
                        logs.map { ApiLogEvent(it) }.toTypedArray()
                    )
                )
                if (result.isSuccessful) {
                    AppLog.log("a", "logs flushed: $logs")
                    // Deletion is keyed on the id of the batch's last element, so the order in
                    // which getLogs returns rows decides which rows are removed.
                    logDatabase.logDao().deleteUpTo(logs.last().id)
                    AppLog.log("a", "${logs.size} logs flushed successfully")
                    logs.size
                } else {
                    AppLog.log("a", buildString {
                        append("flush logs failed! ")
                        append(result.errorMessage())
                    })
                    // This throw lands in the catch below, which logs the failure a second time
                    // and rethrows it.
                    throw result.error
                }
            } catch (e: Exception) {
                AppLog.log("a", "flush logs failed! ${e.message}")
                // Connection errors are not sent to Sentry but are still rethrown to the caller.
                if (!e.isConnectionError()) {
                    Sentry.captureException(e)
                }
                throw e
            }
        }
    }

    /**
     * Inserts a new DbLog built from the given log's fields; any failure is logged, sent to Sentry
     * and rethrown.
     */
    suspend fun addLog(log: DbLog) {
        try {
            val date = logDatabase.logDao()
            date.insert(
                DbLog(
                    log.timestamp,
                    log.name,
                    log.userFlow,
                    log.params,
                    log.clientId,
                    log.clientVersion,
                    log.sdkVersion,
                    log.deviceId,
                    log.androidId,
                    log.advertisingId,
                    log.adtraceId,
                    log.caldenixId
                )
            )
            AppLog.log("a", "New log added, log=$log")
        } catch (e: Exception) {
            AppLog.log("a", "Adding log failed!, error=${e.message}")
            Sentry.captureException(e)
            throw e
        }
    }

    override suspend fun clearAll() {
        logDatabase.logDao().clearAll()
    }

    companion object {
        @Volatile
        private var INSTANCE: LogRepository? = null

        val instance: LogRepository
            get() = INSTANCE ?: synchronized(this) {
                INSTANCE ?: LogRepository(
                    webService = WebService.ApiClientHolder.instance,
                    logDatabase = Room.databaseBuilder(
                        checkNotNull(AppContext.instance),
                        LogDatabase::class.java,
                        "log.db"
                    ).apply {
                        // Room applies the listed migrations where they cover a version step;
                        // where none does, it recreates the database and its rows are lost.
                        fallbackToDestructiveMigration()
                        addMigrations(MigrationOneToTwo, MigrationTwoToThree, MigrationThreeToFour)
                    }.build()
                ).also {
                    AppLog.log("a", "${ContentCache::class.java.simpleName} instance created")
                    INSTANCE = it
                }
        }
    }
}
