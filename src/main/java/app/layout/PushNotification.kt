package app.layout

import org.json.JSONObject

/**
 * A push shown as a notification: the FCM payload, or a "custom_notification" in the same JSON as
 * [Notification] (title and message required).
 */
data class PushNotification(
    val title: String,
    val message: String,
    val icon: String?,
    val iconGravity: HorizontalSide,
    val image: String?,
    val imageGravity: VerticalSide,
    val backgroundColor: Int?,
    val titleColor: Int?,
    val textColor: Int?,
    val accentColor: Int?,
    val launchUrl: String?,
    val isCancelable: Boolean,
) {
    companion object NotificationParser {
        fun fromJson(json: JSONObject): PushNotification? = Notification.NotificationParser.fromJson(json)?.let {
            PushNotification(it.title, it.message, it.largeIcon, it.largeIconGravity, it.image, it.imageGravity,
                it.backgroundColor, it.titleColor, it.textColor, it.accentColor, it.launchUrl, true)
        }
    }
}
