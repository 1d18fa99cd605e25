package update

import android.content.Context
import android.content.Intent
import android.net.Uri

/**
 * A newer app version announced by the server's response headers (UpdateCheckInterceptor):
 * its name, its versionCode, where to download it and whether the update is mandatory.
 */
data class UpdateInfo(
    val version: String?,
    val versionCode: Int,
    val downloadUrl: String?,
    val mandatory: Boolean,
) {
    fun isForced(): Boolean = mandatory

    /** Opens the download link, or the app's store page when the server gave none. */
    fun update(context: Context) {
        val uri = if (downloadUrl.isNullOrEmpty()) {
            Uri.parse("market://details?id=" + context.packageName)
        } else {
            Uri.parse(downloadUrl)
        }
        context.startActivity(Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
