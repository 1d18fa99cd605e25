/*
 * Receives the current OneSignal tags and deletes every one outside the reserved keys whose value
 * is non-empty.
 */
package app.filter

import logging.AppLog
import com.onesignal.OneSignal
import org.json.JSONObject

class TagsCleaner : OneSignal.OSGetTagsHandler {
    override fun tagsAvailable(tags: JSONObject?) {
        try {
            val clientId = "client_id"
            val marketId = "market_id"
            val installTimeId = "install_time"
            // These keys are kept even though FirebaseHelper sends only some of them.
            val reserved: List<String> = listOf(clientId, marketId, installTimeId)
            AppLog.info(OneSignalManager.TAG, "Current tags are: $tags")
            val tagsToDelete: MutableList<String> = mutableListOf()
            if (tags != null) {
                tags.keys().forEach {
                    if (!reserved.contains(it)) {
                        val value = tags.getString(it)
                        // Empty values are skipped and left in place.
                        if (!value.isNullOrEmpty()) tagsToDelete.add(it)
                    }
                }
                // Called even when the list is empty; any exception above is ignored.
                OneSignal.deleteTags(tagsToDelete)
            }
        } catch (e: Exception) {
            // ignored
        }
    }
}
