/*
 * Deletes the user's statuses on the server, then clears them locally and enqueues a course sync;
 * a failed call throws its error before either step runs.
 */
package app.profile

import userstatus.coroutines.UserStatusRepositoryImpl
import ir.caldenix.account.content.CourseSyncWorker
import ir.caldenix.data.WebService

class ClearStatusesCoroutine : suspend () -> Unit {
    override suspend fun invoke() {
        val webService = WebService.instance
        val result = webService.execute(webService.api.deleteUserStatus())
        if (!result.isSuccess) {
            throw result.error!!
        } else {
            UserStatusRepositoryImpl.getInstance().deleteAll()
        }
        CourseSyncWorker.enqueueSync(syncItems = 2)
    }
}
