/*
 * Keeps OneSignal identity in step with the logged-in account and the backend. syncExternalUserId
 * sets the account's upperCaldenixId as the OneSignal external user ID. sendUserId reports the
 * device's OneSignal userId to the backend through SendUserIdTask, and SendUserIdCallback stores
 * it on success. AppSettings.oneSignalExternalUserId and oneSignalUserId hold the last confirmed
 * values, so calls that repeat them do nothing. removeExternalUserId undoes all of this: it
 * disables push, detaches the observer that FirebaseHelper set, clears the stored userId and asks
 * OneSignal to drop the external ID.
 */
package app.filter

import android.os.AsyncTask
import app.account.UserAccount
import app.account2.UserProfile
import logging.AppLog
import app.settings.AppSettings
import app.task2.AsyncTask2
import app.task2.AuthResult
import app.task2.ResultCallback
import com.onesignal.OSSubscriptionObserver
import com.onesignal.OneSignal
import ir.caldenix.data.CaldeNixApi
import ir.caldenix.data.WebService
import org.json.JSONObject

object OneSignalManager {

    val TAG: String = OneSignalManager::class.java.simpleName

    /**
     * Last send task started; a new one is refused while this one is not FINISHED.
     */
    private var pendingUserIdTask: SendUserIdTask? = null

    /**
     * Set by FirebaseHelper and cleared by removeExternalUserId.
     */
    internal var subscriptionObserver: OSSubscriptionObserver? = null

    fun syncExternalUserId() {

        val user: UserProfile? = UserAccount.getInstance().getUser()

        val userId: String? = user?.upperCaldenixId

        if (userId == null) return

        // Skipped when this ID is already confirmed as stored.
        if (userId != AppSettings.getInstance().oneSignalExternalUserId) {

            val message = "Attempting to set OneSignal external user ID, CaldenixId: $userId"
            AppLog.info(TAG, message)

            OneSignal.setExternalUserId(userId, object : OneSignal.OSExternalUserIdUpdateCompletionHandler {

                override fun onSuccess(results: JSONObject) {
                    try {
                        val pushResult = results.optJSONObject("push")

                        // Stored only when push.success is true; a missing "push" or "success" key
                        // leaves nothing stored, so the next call tries again.
                        if (pushResult != null && pushResult.has("success")) {
                            if (pushResult.getBoolean("success")) {

                                val message1 = "Setting OneSignal external user ID succeed, UserId=$userId"
                                AppLog.info(TAG, message1)

                                AppSettings.getInstance().oneSignalExternalUserId = userId
                            } else {

                                val message2 = "Setting OneSignal external user ID failed: $results"
                                AppLog.info(TAG, message2)
                            }
                        }
                    } catch (e: Exception) {
                        // ignored
                    }
                }

                // Only logged; the stored ID is unchanged, so a later call retries.
                override fun onFailure(error: OneSignal.ExternalIdError) {

                    val message2 = "Setting OneSignal external user ID failed: ${error.message}"
                    AppLog.warning(TAG, message2)

                }
            })

        }
    }

    fun removeExternalUserId() {
        OneSignal.disablePush(true)

        if (subscriptionObserver != null) {
            OneSignal.removeSubscriptionObserver(subscriptionObserver!!)
            subscriptionObserver = null
        }

        // Cleared at once so the next sendUserId sends even an unchanged ID.
        AppSettings.getInstance().oneSignalUserId = null

        val settings: AppSettings = AppSettings.getInstance()
        val userId = settings.oneSignalExternalUserId
        // The stored external ID is cleared only after RemoveExternalIdHandler sees success.
        if (userId != null) {

            val message = "Attempting to remove OneSignal external user ID: $userId"
            AppLog.info(TAG, message)

            OneSignal.removeExternalUserId(RemoveExternalIdHandler(userId))
        }
    }

    /**
     * Synchronized so the in-flight check and the start of a new task act as one step.
     */
    @Synchronized
    internal fun sendUserId(onesignalAppId: String, userId: String) {
        // A call during a running send is dropped, not queued.
        if (pendingUserIdTask != null) {
            if (pendingUserIdTask!!.status != AsyncTask.Status.FINISHED) {
                return
            }
        }

        val profile: UserProfile = UserAccount.getInstance().getUser() ?: return

        if (userId != AppSettings.getInstance().oneSignalUserId) {

            val message = "Attempting to send new OneSignal userId to backend: $userId"
            AppLog.info(TAG, message)

            pendingUserIdTask = SendUserIdTask(onesignalAppId, userId)
            // The profile captured here lets the callback detect an account change.
            pendingUserIdTask!!.callback = SendUserIdCallback(profile, userId)
            pendingUserIdTask!!.execute()

        }
    }

    private class SendUserIdTask(private val onesignalAppId: String,private val userId: String) : AsyncTask2<Void?, Void?, Any?>() {
        override fun doInBackground(vararg voids: Void?): AuthResult<Void> {
            val webService = WebService.ApiClientHolder.instance
            return webService.execute(webService.api.updatePushId(CaldeNixApi.PushIdParam(onesignalAppId, userId)))
        }
    }

    private class SendUserIdCallback(private val user: UserProfile, private val userId: String) : ResultCallback<Any?> {

        override fun onStart() {

        }

        override fun onSuccess(result: Any?, message: String?) {

            val currentUser: UserProfile? = UserAccount.getInstance().getUser()

            // If the account changed or logged out meanwhile, nothing is stored, so the new user's
            // send goes ahead.
            if (user == currentUser) {
                val message1 = "Sending OneSignal user id succeed, OneSignalUserId=$userId"
                AppLog.info(TAG, message1)

                AppSettings.getInstance().oneSignalUserId = userId
            } else {
                val message2 = "OneSignal userId '$userId' sent, but user changed. Not updating configuration."
                AppLog.info(TAG, message2)
            }
        }

        /**
         * Only logged; oneSignalUserId stays as it was, so the next sendUserId retries.
         */
        override fun onError(message: String?, e: Throwable?) {
            val message1 = "Sending OneSignal user id failed: $message"
            AppLog.error(TAG, message1)

        }
    }
}
