package app.profile

import app.account.UserAccount
import userstatus.coroutines.UserStatusRepositoryImpl

/**
 * Work of the profile's "clear study history" task: deletes the signed-in user's study statuses
 * through the user-status repository. Runs off the main thread; without a signed-in user it
 * throws IllegalStateException, which the task's error callback shows.
 */
class ErrorHandler2(
    private val kind: Int,
    private val payload: Any?,
) : suspend () -> Unit {
    override suspend fun invoke() {
        val user = checkNotNull(UserAccount.getInstance().user)
        UserStatusRepositoryImpl.getInstance().deleteUserStatus(user.id.toString())
    }
}
