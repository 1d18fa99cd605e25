package ir.caldenix.profile.ui

import android.os.Looper
import app.account.UserAccount
import ir.caldenix.R
import ir.caldenix.StartRule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

// J2's last page. A user just signed in with an empty profile is sent
// by AuthenticatorActivity's ProfileCompleteContract to ProfileCompleteActivity; the nickname,
// with a gender chosen on its sheet, reaches the stand-in server (the birth year is not picked here).
@RunWith(RobolectricTestRunner::class)
class ProfileCompleteTest {
    @get:Rule
    val start = StartRule()

    companion object {
        @JvmStatic
        @BeforeClass
        fun fixApiAddress() = StartRule.fixApiAddress()
    }

    @Test
    fun completedProfileReachesTheServer() {
        start.signInAtServer("09120000031")
        val intent = AuthenticatorActivity.ProfileCompleteContract()
            .createIntent(RuntimeEnvironment.getApplication(), UserAccount.getInstance().user!!)
        val page = Robolectric.buildActivity(ProfileCompleteActivity::class.java, intent).setup().get()
        val form = page.currentFragment as ProfileCompleteFragment
        form.binding.nickname.setText("Nima")
        form.binding.gender.performClick()
        val sheet = ShadowDialog.getLatestDialog()
        sheet.findViewById<android.view.View>(R.id.male_button)!!.performClick()
        sheet.findViewById<android.view.View>(R.id.submit_button)!!.performClick()
        form.binding.submit.performClick()
        start.waitFor("profile saved") { UserAccount.getInstance().user?.nickname == "Nima" }
        val user = start.server.records("users").single { it["mobile_number"]?.asString == "09120000031" }
        assertEquals("Nima", user["nick_name"].asString)
    }
}
