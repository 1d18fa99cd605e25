package channels

import androidx.core.app.NotificationChannelCompat
import androidx.core.app.NotificationManagerCompat

/** Channels for notifications the app posts itself; pushes go to the FCM fallback channel. */
object NotificationChannels {
    const val FCM_FALLBACK = "fcm_fallback_notification_channel"

    /** The fallback channel under [name], high importance so a push shows as a heads-up. */
    fun create(name: String): NotificationChannelCompat =
        NotificationChannelCompat.Builder(FCM_FALLBACK, NotificationManagerCompat.IMPORTANCE_HIGH).setName(name).build()
}
