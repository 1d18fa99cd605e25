/*
 * Handles OneSignal's reply to removeExternalUserId. It clears the stored oneSignalExternalUserId
 * only when the push result reports success, and otherwise only logs. userId is used only in log
 * messages.
 */
package app.filter

import logging.AppLog
import app.settings.AppSettings
import com.onesignal.OneSignal
import org.json.JSONException
import org.json.JSONObject

class RemoveExternalIdHandler(private val userId: String) : OneSignal.OSExternalUserIdUpdateCompletionHandler {
    override fun onSuccess(results: JSONObject) {
        try {
            val pushResult = results.optJSONObject("push")
            // Without both keys, nothing is logged or cleared, and syncExternalUserId keeps
            // skipping that ID.
            if (pushResult != null && pushResult.has("success")) {
                if (pushResult.getBoolean("success")) {
                    val message1 = "Removing OneSignal external user ID succeed, UserId:$userId"
                    AppLog.info(OneSignalManager.TAG,message1)
                    AppSettings.getInstance().oneSignalExternalUserId = null
                } else
                    AppLog.error(OneSignalManager.TAG,"Removing OneSignal external user ID failed, result=$results")
            }
        } catch (ignored: JSONException) {
        }
    }
    override fun onFailure(error: OneSignal.ExternalIdError) {
        val message = "Removing OneSignal external user ID failed: ${error.message}"
        AppLog.warning(OneSignalManager.TAG, message)
    }
}
