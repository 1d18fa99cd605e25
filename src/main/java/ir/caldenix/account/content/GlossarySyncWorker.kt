package ir.caldenix.account.content

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import com.flagsmith.Flag
import app.account.UserAccount
import app.error.isConnectionError
import app.feature.FeatureFlags
import app.data.repository.GlossaryRepositoryImpl
import app.data.repository.LeitnerRepositoryImpl
import app.leitner.LeitnerData
import io.sentry.Sentry
import ir.caldenix.base.app.AppContext
import ir.caldenix.data.WebService
import logging.AppLog as Logger
import migration.MigrationManager
import app.image.loader.DateUtils2
import java.util.Date
import java.util.UUID
import java.util.concurrent.CancellationException

class GlossarySyncWorker(
    context: Context,
    workerParams: WorkerParameters,
) : CoroutineWorker(context, workerParams) {

    override suspend fun doWork(): Result {
        // A disabled sync ends as failure, so WorkManager does not retry it.
        if (GlossarySyncScheduler.isSyncDisabled()) return Result.failure()

        // Bit 1 syncs the glossary, bit 2 the cards.
        val request = inputData.getInt("sync_request", 3)
        return try {
            // An exception from the glossary sync skips the cards step, since both share one try.
            if ((request and 1) > 0) (GlossaryRepositoryImpl.getInstance() as GlossaryRepositoryImpl).sync()
            if ((request and 2) > 0) syncCards()

            Result.success()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Result.failure()
        }
    }

    /**
     * Errors from the old-card migration are logged and swallowed, so the Leitner sync at the end
     * always runs.
     */
    suspend fun syncCards() {
        try {
            val migration = MigrationManager.getInstance()
            val cards = migration.oldCards()
            // With no old cards left, the migration state is cleared without a network call.
            if (cards.isEmpty()) {
                migration.clear()
            } else {
                val webService = WebService.instance
                val now = DateUtils2.now().time
                // With no stored time, the migration is sent with the current time.
                val syncedAt = DateUtils2.dateFromMillis(migration.prefs.getLong("cards_sync_at", now))
                val request = LeitnerData.MigrateParam(syncedAt, cards)
                val result = webService.execute(webService.api.migrateLeitner(request))
                if (result.isSuccessful) {
                    migration.clear()
                } else {
                    Logger.error("GlossarySyncWorker", "migrate old cards failed! " + result.errorMessage())
                }
            }
        } catch (e: Exception) {
            Logger.error("GlossarySyncWorker", "check migration old cards failed! ${e.message}")
            // Connection errors are only logged; any other error is also reported to Sentry.
            if (!e.isConnectionError()) {
                Sentry.captureException(e)
            }
        }
        (LeitnerRepositoryImpl.getInstance() as LeitnerRepositoryImpl).uploadCards()
    }

    companion object GlossarySyncScheduler {
        @JvmField
        val WORK_ID: UUID = UUID.randomUUID()

        fun isSyncDisabled(): Boolean {
            val flag: Flag? = FeatureFlags.instance.getFlag("glossary")
            // A missing flag counts as disabled.
            if (!(flag != null && flag.isEnabled)) return true
            if (MigrationManager.getInstance().hasPending()) return true
            if (UserAccount.instance.logoutInProgress.get()) return true
            return false
        }

        fun enqueueSync(sync: Int): Boolean {
            if (UserAccount.instance.account == null) return false
            if (isSyncDisabled()) return false

            val request = OneTimeWorkRequest.Builder(GlossarySyncWorker::class.java)
                .setId(WORK_ID)
                .setInputData(workDataOf("sync_request" to sync))
                .build()
            val workManager = WorkManager.getInstance(checkNotNull(AppContext.context))
            // A running sync is kept, a pending one is replaced.
            val policy = if (syncStatus.value?.state == WorkInfo.State.RUNNING) {
                ExistingWorkPolicy.KEEP
            } else {
                ExistingWorkPolicy.REPLACE
            }
            workManager.enqueueUniqueWork("glossary_sync_worker", policy, request)
            return true
        }

        @JvmStatic
        fun lastSyncDate(): Date {
            val glossaryRepository = GlossaryRepositoryImpl.getInstance() as GlossaryRepositoryImpl
            val glossaryDate = glossaryRepository.lastSyncDate
            val cardsDate = (LeitnerRepositoryImpl.getInstance() as LeitnerRepositoryImpl).getLastSyncTime()
            // Returns the earlier of the two dates, and always the cards date while the glossary
            // has pending changes.
            return if (glossaryDate.after(cardsDate) || hasPendingChanges()) cardsDate else glossaryDate
        }

        /**
         * Lazy, so the context is first required when a sync is enqueued.
         */
        val syncStatus by lazy {
            WorkManager.getInstance(checkNotNull(AppContext.context)).getWorkInfoByIdLiveData(WORK_ID)
        }

        /** Cards changed here since their last upload. */
        fun hasPendingChanges(): Boolean =
            (LeitnerRepositoryImpl.getInstance() as LeitnerRepositoryImpl).hasPendingChanges()

        fun needsSync(): Boolean = !isMigrationDone()

        fun isMigrationDone(): Boolean {
            // Done when no migration is pending or the cards sync date is not after now.
            return !MigrationManager.getInstance().hasPending() ||
                !(LeitnerRepositoryImpl.getInstance() as LeitnerRepositoryImpl).getLastSyncTime().after(DateUtils2.now())
        }

    }
}
