package ir.caldenix.push

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import com.google.firebase.messaging.RemoteMessage
import ir.caldenix.StartRule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

// A push delivered to the app's FCM service the way Google's push service hands it over: a RemoteMessage built
// from the message bundle, passed to onMessageReceived.
@RunWith(RobolectricTestRunner::class)
class PushMessageTest {
    @get:Rule val start = StartRule()

    private val app get() = RuntimeEnvironment.getApplication()
    private val notifications get() = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)

    private fun deliver(vararg data: Pair<String, String>) {
        val bundle = Bundle().apply {
            putString("gcm.n.e", "1")
            putString("gcm.notification.title", "New lessons")
            putString("gcm.notification.body", "Two new lessons are waiting")
            data.forEach { (k, v) -> putString(k, v) }
        }
        Robolectric.buildService(AppFirebaseMessagingService::class.java).create().get().onMessageReceived(RemoteMessage(bundle))
    }

    private fun settle(done: () -> Boolean) {
        repeat(100) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); if (done()) return; Thread.sleep(100) }
    }

    @Test
    fun aPushIsShownAndItsTapOpensTheLaunchLink() {
        start.signIn(7)
        deliver("launch_url" to "app://caldenix.ir/lessons", "user_id" to "7")
        settle { notifications.allNotifications.isNotEmpty() }
        val shown = notifications.allNotifications.single()
        val tap: Intent = shadowOf(shown.contentIntent).savedIntent
        assertEquals(Uri.parse("app://caldenix.ir/lessons"), tap.data)
        assertEquals("notification_click", tap.getStringExtra("caldenix.intent.medium"))
    }

    @Test
    fun pushesForAnotherUserOrAnUnparsableFilterAreDropped() {
        start.signIn(7)
        deliver("user_id" to "8")
        deliver("app_version" to "{not json")
        deliver("users" to """{"in_values":[1,2]}""")
        settle { false }
        assertTrue(notifications.allNotifications.isEmpty())
    }
}
