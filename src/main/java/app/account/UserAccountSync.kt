@file:JvmName("UserAccountSync")

package app.account

import ir.caldenix.account.content.CourseSyncWorker
import ir.caldenix.account.content.GlossarySyncWorker
import ir.caldenix.account.content.ReaderSyncWorker
import ir.caldenix.account.content.UserActivitySyncWorker

/**
 * Queues the stores' own sync workers; each checks whether it may run and queues nothing without
 * an account.
 */
fun UserAccount.scheduleSync() {
    CourseSyncWorker.enqueueSync(3)
    CourseSyncWorker.enqueueCheckSync()
    GlossarySyncWorker.enqueueSync(3)
    ReaderSyncWorker.enqueueSync(1)
    UserActivitySyncWorker.schedule(3)
}
