/*
 * Runs lesson synchronization as a WorkManager coroutine worker: it sends pending lesson ids and
 * the local items log to SyncApi and applies the responses to LessonStore and LessonFiles. Callers
 * queue work through enqueueSync, which stores a bit mask under "sync_request" and reuses one
 * WORK_ID and the unique name "lessons_sync_worker". doWork reads the mask and runs the lessons
 * step (bit 1) before the items log step (bit 2). SyncCheckTask separately asks the server whether
 * a sync is needed and posts a sticky SyncFinishedEvent when it is.
 */
package ir.caldenix.account.content

import account.AccountManager

import android.content.Context
import android.os.AsyncTask

import androidx.lifecycle.LiveData
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkInfo
import androidx.work.workDataOf

import common.WorkManagerAccess

import eb.z_2

import io.sentry.Sentry

import ir.caldenix.app.AppPreferences
import ir.caldenix.base.app.AppContext
import ir.caldenix.data.LessonFiles
import ir.caldenix.data.LessonStore
import ir.caldenix.data.SyncApi

import java.util.ArrayList
import java.util.Date
import java.util.UUID
import java.util.concurrent.CancellationException

import logging.AppLog

import org.greenrobot.eventbus.EventBus

import session.SessionState

class LessonsSyncWorker(context: Context, workerParams: WorkerParameters) :
    CoroutineWorker(context, workerParams) {

  companion object {
    /**
     * Generated once when the companion is initialized, so every request built in this process
     * shares this id, and the RUNNING lookup in enqueueSync and the LiveData below both track it.
     */
    private val WORK_ID: UUID = UUID.randomUUID()
    @JvmField
    var checkTask: SyncCheckTask? = null

    /**
     * Built on first access, and AppContext.context must be non-null by then or checkNotNull
     * throws IllegalStateException.
     */
    private val workInfoLiveData: LiveData<WorkInfo> by lazy {
      WorkManagerAccess.getInstance(checkNotNull(AppContext.context))
          .getWorkInfoByIdLiveData(WORK_ID)
    }

    /**
     * Both enqueueSync and doWork check this, so a request queued before sync became blocked still
     * fails when it runs.
     */
    fun isSyncDisabled(): Boolean {
      if (SessionState.instance.isSyncBlocked()) {
        return true
      }
      if (AccountManager.instance.restoring.get()) {
        return true
      }
      return false
    }

    /**
     * Example: lessons date 10:00, items log date 9:00 and two log entries waiting gives 9:00;
     * with an empty log it gives 10:00.
     */
    fun pickSyncDate(): Date {
      val remoteModified = LessonStore.getLessonsSyncDate()
      val localCreated = LessonStore.getItemsLogSyncDate()
      // the older date is used while its side still has data waiting to be sent
      return if (remoteModified.after(localCreated)) {
        if (LessonStore.instance.getItemsLog().isNotEmpty()) {
          localCreated
        } else {
          remoteModified
        }
      } else {
        // A failed read of pending ids yields an empty list here, so it counts as nothing pending
        // and the items log date wins.
        if (getPendingLessonIds().isEmpty()) {
          localCreated
        } else {
          remoteModified
        }
      }
    }

    fun cancelPendingSync() {
      val ctx = checkNotNull(AppContext.context)
      WorkManagerAccess.getInstance(ctx).c("lessons_sync_worker")
    }

    /**
     * Any exception from the store becomes an empty list, so callers cannot tell a failed read
     * from no pending lessons.
     */
    fun getPendingLessonIds(): ArrayList<Int> {
      return try {
        LessonStore.instance.getPendingLessonIds()
      } catch (throwable: Exception) {
        ArrayList()
      }
    }

    /**
     * Returns false without queueing anything when sync is disabled or there is no session;
     * syncRequest is the bit mask doWork decodes.
     */
    fun enqueueSync(syncRequest: Int): Boolean {
      if (isSyncDisabled()) {
        return false
      }
      if (AccountManager.instance.getSession() == null) {
        return false
      }

      val workRequest = OneTimeWorkRequestBuilder<LessonsSyncWorker>()
          .setId(WORK_ID)
          .setInputData(workDataOf("sync_request" to syncRequest))
          .build()

      val ctx = checkNotNull(AppContext.context)
      val workManager = WorkManagerAccess.getInstance(ctx)
      // a running sync is kept, otherwise the pending request is replaced
      val policy = if (workManager.getWorkInfoById(WORK_ID).get()?.state == WorkInfo.State.RUNNING) {
        ExistingWorkPolicy.KEEP
      } else {
        ExistingWorkPolicy.REPLACE
      }
      workManager.enqueueUniqueWork("lessons_sync_worker", policy, workRequest)

      return true
    }

    /**
     * A server failure is only logged, while an exception while applying a successful result is
     * also reported to Sentry; neither is rethrown.
     */
    private fun syncLessons() {
      val pendingLessons = getPendingLessonIds()
      if (pendingLessons.isEmpty()) {
        AppPreferences.instance.mark("lessons_synced_by_new_sv")
      }
      val syncLessonsDate = LessonStore.getLessonsSyncDate()
      val result = SyncApi.instance.syncLessons(syncLessonsDate, pendingLessons)
      if (result.success) {
        val data = result.data
        try {
          // Read after the mark step above, with true as the default when the key is absent.
          val useNewSv = AppPreferences.instance.preferences.getBoolean("lessons_synced_by_new_sv", true)
          // Captured before applyLessonsSync changes the store; 0 when no lesson is running.
          val runningId = LessonStore.instance.getRunningLesson()?.getLessonId() ?: 0
          LessonStore.instance.applyLessonsSync(pendingLessons, data, true)
          // delete the files of resources flagged by the sync result
          if (data.resources != null) {
            LessonFiles.deleteResources(
                *z_2.x(data.resources.filter { it.isRemoved() }.map { it.getName() }).toTypedArray()
            )
          }
          // Example: pending [4, 7], running lesson 7, useNewSv false and both ids in the result:
          // lesson 4 is invalidated and lesson 7 is updated.
          for (lessonId in pendingLessons) {
            if (data.includes(lessonId)) {
              if (useNewSv || lessonId == runningId) {
                LessonFiles.forLesson(lessonId).update()
              } else {
                LessonFiles.forLesson(lessonId).invalidate()
              }
            }
          }
        } catch (throwable: Exception) {
          val msg = "sync lessons failed! ${throwable.message}"
          AppLog.info("LessonsSyncWorker", msg)
          Sentry.captureException(throwable)
        }
      } else {
        val msg = "sync lessons failed! ${result.errorText}"
        AppLog.info("LessonsSyncWorker", msg)
      }
    }

    /**
     * Sends the whole items log with its own sync date, independent of the lessons step.
     */
    private fun syncItemsLog() {
      val syncItemsLogDate = LessonStore.getItemsLogSyncDate()
      val result = SyncApi.instance.syncItemsLog(syncItemsLogDate, LessonStore.instance.getItemsLog())
      if (result.success) {
        try {
          LessonStore.instance.applyItemsLogSync(result.data)
        } catch (throwable: Exception) {
          val msg = "sync items log failed! ${throwable.message}"
          AppLog.info("LessonsSyncWorker", msg)
          Sentry.captureException(throwable)
        }
      } else {
        val msg = "sync items log failed! ${result.errorText}"
        AppLog.info("LessonsSyncWorker", msg)
      }
    }
  }

  /**
   * Runs the server check off the main thread; an unsuccessful response yields false, and a
   * successful one with null data throws through the !!.
   */
  class SyncCheckTask : AsyncTask<Void, Void, Boolean>() {
    override fun doInBackground(vararg voids: Void): Boolean {
      val itemsLog = getPendingLessonIds()

      var result = false
      val syncDate = LessonStore.getLessonsSyncDate()
      val response = SyncApi.instance.checkSyncLessons(syncDate, itemsLog)
      if (response.success) {
        result = response.data!!.isSyncRequired()
      }
      return result
    }

    override fun onPostExecute(syncResult: Boolean) {
      super.onPostExecute(syncResult)
      AppLog.info(
          "LessonsSyncWorker",
          "check sync lessons result: $syncResult"
      )
      // Sticky posting lets subscribers that register later still receive it; nothing is posted
      // when the check returns false.
      if (syncResult) {
        EventBus.getDefault()
            .postSticky(SyncFinishedEvent().apply { state = 1 })
      }
    }
  }

  class SyncFinishedEvent {
    /**
     * 1 is the only value set in this file.
     */
    var state: Int = 0
  }

  override suspend fun doWork(): Result {
    if (isSyncDisabled()) {
      return Result.failure()
    }

    // A missing key defaults to 3, running both steps; for example 2 skips lessons and runs only
    // the items log.
    val syncRequest = inputData.getInt("sync_request", 3)
    val syncLessons = syncRequest and 1
    try {
      if (syncLessons > 0) {
        syncLessons()
      }

      val syncItemsLog = syncRequest and 2
      if (syncItemsLog > 0) {
        syncItemsLog()
      }
      return Result.success()
    } catch (throwable: CancellationException) {
      throw throwable
    } catch (throwable: Exception) {
      val msg = "Sync was failed: ${throwable.message}"
      AppLog.error(msg)
      return Result.failure()
    }
  }
}
