/*
 * Drives the profile tab's plans, referral and invite flows and a server honors action under
 * Robolectric against the rule's server, asserting on the records that server keeps. The @Before
 * method registers a guest through RegisterDeviceTask, so UserAccount holds a user before any
 * screen opens. Screens started by home or a caller are caught by next, which polls the shadow's
 * started intents and builds the matching activity. Where a test edits a server record, it fetches
 * the profile again so UserAccount matches before the UI is used.
 */
package ir.caldenix.profile.ui

import android.os.Looper
import android.provider.Settings
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import app.account.UserAccount
import app.billing.Plan
import app.dialog2.InputDialog
import app.message.ContentAction
import app.message.execute
import app.settings.AppSettings
import app.task.RegisterDeviceTask
import com.google.gson.Gson
import ir.caldenix.R
import ir.caldenix.StartRule
import ir.caldenix.data.WebService
import ir.caldenix.subscription.ui.MyInvoicesActivity
import ir.caldenix.subscription.ui.SubscriptionsActivity
import ir.caldenix.ui.AppHonorsActivity
import ir.caldenix.ui.HomeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

// Plans, invites and honors from the profile tab of home and a server action, signed in as a guest on the API
// stand-in: subscribing (the invoice stays unpaid), the referral code, the invite screen and the honors list.
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [SignInAccountService::class])
class InvitesHonorsTest {
    @get:Rule
    val start = StartRule()

    companion object {
        @JvmStatic
        @BeforeClass
        fun fixApiAddress() = StartRule.fixApiAddress()
    }

    @Before
    fun signInAsGuest() {
        // ANDROID_ID is written before the registration task runs, so the guest is registered with
        // this id instead of Robolectric's unset value.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, "android-10")
        // checkNotNull fails the setup at once when registration returns no data, instead of a
        // later failure at a user!! in a test.
        UserAccount.getInstance().user = checkNotNull(RegisterDeviceTask().doInBackground().data)
    }


    /** The next screen [home] started, checked to be [type] and built. */
    private fun <T : android.app.Activity> next(home: android.app.Activity, type: Class<T>): T {
        // Holds the matching intent across polls; it stays null until a start of the wanted class
        // is seen.
        var intent: android.content.Intent? = null
        start.waitFor("${type.simpleName} started") {
            // nextStartedActivity takes intents off the shadow's queue, so starts of other classes
            // are dropped, and the elvis keeps an earlier match when a later poll finds nothing.
            intent = shadowOf(home).nextStartedActivity?.takeIf { it.component?.className == type.name } ?: intent
            intent != null
        }
        // setup takes the activity through create, start and resume, so its views are bound when
        // returned.
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    @Test
    fun subscribingLeavesAnUnpaidInvoiceAndTheAccountUnsubscribed() {
        val (home, profile) = start.openProfileTab()
        profile.binding.subscriptionsView.performClick()
        val plans = next(home, SubscriptionsActivity::class.java)
        // The plan is built from JSON so it is read through the same Gson mapping as a server
        // reply.
        val plan = Gson().fromJson("""{"id":3,"type":2,"title":"Monthly","price":100,"final_price":100,"subscription_length":30}""", Plan::class.java)
        plans.subscribe(plan, "WELCOME")
        start.waitFor("invoice made") { start.server.records("invoices").isNotEmpty() }
        // A missing paid_at comes back from get as null and an explicit one as JsonNull; either
        // counts as unpaid.
        assertTrue(start.server.records("invoices").single().get("paid_at").let { it == null || it.isJsonNull })

        profile.binding.invoicesView.performClick()
        val invoices = next(home, MyInvoicesActivity::class.java)
        var list: RecyclerView? = null
        start.waitFor("invoice listed") {
            // The tree is searched on every poll because the list may be attached only after the
            // invoices load.
            list = invoices.window.decorView.findViewsOf(RecyclerView::class.java).firstOrNull()
            (list?.adapter?.itemCount ?: 0) > 0
        }
        // Exactly one row, matching the single invoice record asserted above.
        assertEquals(1, list!!.adapter!!.itemCount)
        assertFalse(UserAccount.getInstance().isSubscribed)
    }

    @Test
    fun aReferralCodeIsSentToTheServer() {
        // The server allows this guest a referrer code.
        val me = UserAccount.getInstance().user!!.id.toString()
        // single fails the test unless exactly one user record has this guest's id.
        start.server.records("users").single { it["id"].asString == me }
            .add("recommendation_info", Gson().toJsonTree(mapOf("status" to 3, "message" to "")))
        val ws = WebService.getInstance()
        // The profile is fetched again so UserAccount carries the recommendation_info just added.
        UserAccount.getInstance().user = checkNotNull(ws.execute(ws.api.getProfile()).data)

        val (_, profile) = start.openProfileTab()
        profile.binding.codeInfo.performClick()
        val dialog = ShadowDialog.getLatestDialog() as InputDialog
        dialog.findViewById<android.widget.EditText>(R.id.input)!!.setText("FRIEND42")
        dialog.findViewById<android.view.View>(R.id.button)!!.performClick()
        // Invites are recorded under a path keyed by the user's id.
        start.waitFor("code sent") { start.server.records("$me/invites").isNotEmpty() }
        assertEquals("FRIEND42", start.server.records("$me/invites").single().get("recommender_code").asString)
        // The stored code is cleared only after the send, so this is polled rather than asserted.
        start.waitFor("stored code cleared") { AppSettings.instance.referrerCode == null }
    }

    @Test
    fun aStoredCodeIsNotSentUnlessTheServerAllowsIt() {
        val me = UserAccount.getInstance().user!!.id.toString()
        AppSettings.instance.referrerCode = "FRIEND42"
        // No recommendation info, then a status other than ALLOWED (1, disallowed): nothing is sent, the code stays.
        app.routing.ReferrerSender.sendReferrer()
        start.server.records("users").single { it["id"].asString == me }
            .add("recommendation_info", Gson().toJsonTree(mapOf("status" to 1, "message" to "")))
        val ws = WebService.getInstance()
        UserAccount.getInstance().user = checkNotNull(ws.execute(ws.api.getProfile()).data)
        app.routing.ReferrerSender.sendReferrer()
        // Runs any main-looper work the two calls posted before checking that nothing reached the
        // server.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(start.server.records("$me/invites").isEmpty())
        assertEquals("FRIEND42", AppSettings.instance.referrerCode)
        // AppSettings is a shared instance, so the code is reset here.
        AppSettings.instance.referrerCode = null
    }

    @Test
    fun theInviteScreenShowsTheInviteInfo() {
        val (home, profile) = start.openProfileTab()
        profile.binding.inviteView.performClick()
        val invite = next(home, InviteActivity::class.java)
        // inviteData is filled only after the invite info loads.
        start.waitFor("invite info shown") { invite.inviteData != null }
        // Total, used and remaining invites, shown.
        assertEquals(3, invite.binding.body.childCount)
        assertTrue(invite.binding.body.isShown)
        // The code button copies the code, the other shares the server's text with it (a button takes one click a second).
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
        val code = UserAccount.getInstance().user!!.upperCaldenixId!!
        invite.binding.primaryButton.performClick()
        val clipboard = invite.getSystemService(android.content.ClipboardManager::class.java)
        assertEquals(code, clipboard.primaryClip!!.getItemAt(0).text.toString())
        invite.binding.secondaryButton.performClick()
        // The share goes out inside a chooser; EXTRA_INTENT holds the share intent itself.
        val share = shadowOf(invite).nextStartedActivity.getParcelableExtra(android.content.Intent.EXTRA_INTENT, android.content.Intent::class.java)!!
        assertTrue(share.getStringExtra(android.content.Intent.EXTRA_TEXT)!!.contains(code))
    }

    @Test
    fun aServerActionOpensTheHonorsList() {
        val caller = Robolectric.buildActivity(androidx.fragment.app.FragmentActivity::class.java).setup().get()
        // execute returns true when it knows the action and has started its screen.
        assertTrue(Gson().fromJson("""{"action":"honors"}""", ContentAction::class.java).execute(caller))
        val honors = next(caller, AppHonorsActivity::class.java)
        // Honors rows are added to the container only after the list loads.
        start.waitFor("honors listed") { honors.binding.container.childCount > 0 }
    }

    /**
     * Depth first; a view that matches is returned without searching its children, so a
     * RecyclerView inside a FrameLayout yields that one RecyclerView, and a nested one inside it
     * is not listed.
     */
    private fun <V : android.view.View> android.view.View.findViewsOf(type: Class<V>): List<V> = when {
        type.isInstance(this) -> listOf(type.cast(this)!!)
        this is android.view.ViewGroup -> (0 until childCount).flatMap { getChildAt(it).findViewsOf(type) }
        else -> emptyList()
    }
}
