package app.filter

import android.content.Context
import android.content.Intent
import android.net.Uri
import app.image.loader.DateUtils2
import com.onesignal.OSNotificationOpenedResult
import com.onesignal.OneSignal

/**
 * A tapped OneSignal notification opens its launch URL in the app (or the app itself when it has
 * none) with the same click extras as an FCM notification, so the opened screen logs the click.
 */
class NotificationOpenedHandler(private val context: Context) : OneSignal.OSNotificationOpenedHandler {

    override fun notificationOpened(result: OSNotificationOpenedResult) {
        val notification = result.notification
        val url = notification.launchURL
        val intent = if (url.isNullOrEmpty()) {
            context.packageManager.getLaunchIntentForPackage(context.packageName) ?: return
        } else {
            Intent(Intent.ACTION_VIEW, Uri.parse(url)).setPackage(context.packageName)
        }
        intent.putExtra("caldenix.intent.source", "caldenix")
        intent.putExtra("caldenix.intent.medium", "notification_click")
        intent.putExtra("caldenix.notification_type", "onesignal_push")
        intent.putExtra("caldenix.source_id", notification.notificationId ?: "")
        intent.putExtra("caldenix.title", notification.title)
        intent.putExtra("caldenix.message", notification.body)
        intent.putExtra("caldenix.receive_time", DateUtils2.now())
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}
