package ir.caldenix.push

import android.app.Notification
import android.app.NotificationManager
import app.feature.FeatureFlags
import app.filter.FirebaseHelper
import app.account.UserAccount
import com.onesignal.FCMBroadcastReceiver
import org.json.JSONObject
import java.util.UUID
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import com.google.firebase.messaging.RemoteMessage
import ir.caldenix.StartRule
import android.view.View
import app.dialog.ButtonSheetDialog
import app.settings.AppSettings
import app.settings.PreferenceKey
import ir.caldenix.R
import ir.caldenix.subscription.ui.SubscriptionsActivity
import ir.caldenix.ui.HomeActivity
import org.junit.Assert.assertEquals
import org.robolectric.shadows.ShadowDialog
import org.robolectric.annotation.Config
import app.message.execute
import app.message.ContentAction
import app.routing.AppGson
import app.payment.SessionWebActivity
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

    /** A OneSignal push as Google's service hands it to OneSignal's own FCM receiver (its library's manifest entry). */
    private fun deliverToOneSignal(title: String, data: String) {
        val custom = JSONObject().put("i", UUID.randomUUID().toString()).put("a", JSONObject(data))
        FCMBroadcastReceiver().onReceive(app, Intent("com.google.android.c2dm.intent.RECEIVE").putExtras(Bundle().apply {
            putString("title", title)
            putString("alert", "From OneSignal")
            putString("custom", custom.toString())
        }))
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

    // OneSignal, set up by the app from its "firebase" flag, hands each push to the handler the manifest names
    // (com.onesignal.NotificationServiceExtension): shown, dropped by its filters, or done by its type unshown.
    @Test
    fun oneSignalPushesGoThroughTheAppsHandler() {
        start.signInAtServer()
        val me = UserAccount.getInstance().user!!.id
        start.server.setFlag("firebase", true, """{"onesignal_app_id":"5eb5a37e-b458-11e3-ac11-000c2940e62c"}""")
        FeatureFlags.getInstance().refresh()
        start.waitFor("the firebase flag") { FeatureFlags.getInstance().getFlag("firebase") != null }
        // what ProjApp.onFlagsChanged does once the app is in the foreground (Robolectric runs no ProcessLifecycleOwner)
        FirebaseHelper.refresh()
        val flagFetches = start.server.requests.count { it.contains("flags") || it.contains("identities") }
        deliverToOneSignal("Not yours", """{"user_id":${me + 1}}""")
        deliverToOneSignal("Features", """{"type":"sync_features"}""")
        start.waitFor("the flags fetched again") { start.server.requests.count { it.contains("flags") || it.contains("identities") } > flagFetches }
        deliverToOneSignal("New lessons", """{"user_id":$me,"users":"{\"in_values\":[$me]}"}""")
        settle { notifications.allNotifications.isNotEmpty() }
        settle { false }
        assertEquals(listOf("New lessons"), notifications.allNotifications.map { it.extras.getCharSequence(Notification.EXTRA_TITLE).toString() })
    }

    // A push that asks for a feature sync brings the flags the server now has; the promotion the "promotion_fab"
    // flag names shows its button on the lessons tab, the button shows the promotion's message, and the message's
    // action (a ContentAction) opens its screen.
    @Test @Config(shadows = [FileImageDecoder::class]) // the promotion's picture is a file
    fun aFeatureSyncPushBringsAPromotionWhoseActionOpensItsScreen() {
        AppSettings.getInstance().putPreference(PreferenceKey.WELCOME_DONE, true)
        start.signInAtServer()
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        start.waitFor("the lessons tab") { home.findViewById<View>(R.id.promotion_fab) != null }
        val image = start.server.putFile("promotion.png", java.util.Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGP4z8AAAAMBAQDJ/pLvAAAAAElFTkSuQmCC"))
        start.server.setFlag("promotion_fab", true, """{"id":"p1","button_image_id":"$image","message":{"id":5,"title":"Yearly plan",
            "message":"Half price this week","actions":[{"text":"See the plans","action":"subscriptions"}]}}""")
        deliver("type" to "sync_features")
        val fab = home.findViewById<View>(R.id.promotion_fab)
        start.waitFor("the promotion button") { fab.visibility == View.VISIBLE }
        fab.performClick()
        val sheet = ShadowDialog.getLatestDialog() as ButtonSheetDialog
        assertEquals(1, sheet.buttonContainer.childCount)
        sheet.buttonContainer.getChildAt(0).performClick()
        assertEquals(SubscriptionsActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
    }

    // The actions a server message names: each opens its screen with the page or address it names; an action of a
    // kind this version does not know runs nothing.
    @Test
    fun contentActionsOpenTheScreensTheyName() {
        val host = Robolectric.buildActivity(androidx.fragment.app.FragmentActivity::class.java).setup().get()
        fun run(json: String) = AppGson.gson.fromJson(json, ContentAction::class.java).execute(host)
        fun next() = shadowOf(host).nextStartedActivity
        assertTrue(run("""{"action":"faq"}"""))
        assertEquals(1, next().getIntExtra("page", -1))
        assertTrue(run("""{"action":"messages"}"""))
        assertEquals(6, next().getIntExtra("page", -1))
        assertTrue(run("""{"action":"internal_browser","meta_data":{"url":"https://caldenix.ir/plans"}}"""))
        next().let {
            assertEquals(SessionWebActivity::class.java.name, it.component!!.className)
            assertEquals("https://caldenix.ir/plans", it.getStringExtra("url"))
        }
        assertEquals(false, run("""{"action":"no_such_action"}"""))
        assertEquals(null, shadowOf(host).nextStartedActivity)
    }
}
