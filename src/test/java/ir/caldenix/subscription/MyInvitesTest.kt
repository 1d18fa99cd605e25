/*
 * Signs a user in on the local API server and opens the invite history screen. It waits until the
 * screen's list fragment shows only the empty history message. It then checks that the server saw
 * an invite_history request. The API address is set once for the class, before any test runs.
 */
package ir.caldenix.subscription

import app.payment.PlanListAdapter
import app.recycler.MessageDialog
import ir.caldenix.R
import ir.caldenix.StartRule
import ir.caldenix.subscription.ui.MyInvitesActivity
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

// The invite history screen: it asks the stand-in server for the signed-in user's invites, page 1.
@RunWith(RobolectricTestRunner::class)
class MyInvitesTest {
    @get:Rule
    val start = StartRule()

    companion object {
        @JvmStatic
        @BeforeClass
        fun address() = StartRule.fixApiAddress()
    }

    @Test
    fun noInvitesShowsTheEmptyHistoryMessage() {
        start.signInAtServer()
        val screen = Robolectric.buildActivity(MyInvitesActivity::class.java).setup().get()
        val empty = screen.getString(R.string.history_empty)
        // single fails if the activity holds any other fragment.
        val history = screen.supportFragmentManager.fragments.single() as PlanListAdapter
        // The message section must hold exactly one item, a MessageDialog whose text equals
        // history_empty.
        start.waitFor("empty history message") {
            (history.messageSection.adapterItems.singleOrNull() as? MessageDialog)?.message?.toString() == empty
        }
        // The server's request list serves as the failure message, so a missing call shows what
        // was asked instead.
        assertTrue(start.server.requests.toString(), start.server.requests.any { "users/invite_history" in it.toString() })
    }
}
