package ir.caldenix.profile.ui

import android.os.Looper
import app.account.UserAccount
import app.profile.MotivationFragment
import ir.caldenix.placementtest.ui.PlacementTestFragment
import ir.caldenix.R
import ir.caldenix.StartRule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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

// The sign-in's last page. A user just signed in with an empty profile is sent
// by AuthenticatorActivity's ProfileCompleteContract to ProfileCompleteActivity; the nickname,
// with a gender chosen on its sheet, reaches the stand-in server (the birth year is not picked here); the motivation
// page follows. Opened as mandatory (as the placement test does), an empty form does not move on.
@RunWith(RobolectricTestRunner::class)
class ProfileCompleteTest {
    @get:Rule
    val start = StartRule()

    companion object {
        @JvmStatic
        @BeforeClass
        fun fixApiAddress() = StartRule.fixApiAddress()
    }

    /** Signs in as [mobile] and opens the form the way the sign-in screen asks for it. */
    private fun openAfterSignIn(mobile: String): ProfileCompleteActivity {
        start.signInAtServer(mobile)
        val intent = AuthenticatorActivity.ProfileCompleteContract()
            .createIntent(RuntimeEnvironment.getApplication(), UserAccount.getInstance().user!!)
        return Robolectric.buildActivity(ProfileCompleteActivity::class.java, intent).setup().get()
    }

    /** Picks "male" on the form's gender sheet. */
    private fun chooseMale(form: ProfileCompleteFragment) {
        form.binding.gender.performClick()
        val sheet = ShadowDialog.getLatestDialog()
        sheet.findViewById<android.view.View>(R.id.male_button)!!.performClick()
        sheet.findViewById<android.view.View>(R.id.submit_button)!!.performClick()
    }

    @Test
    fun completedProfileReachesTheServer() {
        val page = openAfterSignIn("09120000031")
        val form = page.currentFragment as ProfileCompleteFragment
        form.binding.nickname.setText("Nima")
        chooseMale(form)
        form.binding.submit.performClick()
        start.waitFor("profile saved") { UserAccount.getInstance().user?.nickname == "Nima" }
        val user = start.server.records("users").single { it["mobile_number"]?.asString == "09120000031" }
        assertEquals("Nima", user["nick_name"].asString)

        // the motivation page follows; the motivation chosen there is the account's motivation
        start.waitFor("motivations listed") { ((page.currentFragment as? MotivationFragment)?.binding?.choiceLayout?.childCount ?: 0) > 1 }
        val motivation = page.currentFragment as MotivationFragment
        motivation.binding.choiceLayout.getChildAt(1).performClick()
        motivation.binding.button.performClick()
        start.waitFor("motivation saved") { UserAccount.getInstance().user?.motivation != null }
        assertEquals(2, UserAccount.getInstance().user!!.motivation!!.id)
        assertTrue(page.isFinishing)
    }

    @Test
    fun aBirthYearTappedOnItsSheetShowsChecked() {
        val page = openAfterSignIn("09120000033")
        val form = page.currentFragment as ProfileCompleteFragment
        form.binding.birthYear.performClick()
        val years = ShadowDialog.getLatestDialog().findViewById<android.view.ViewGroup>(R.id.choice_flex_layout)!!
        val year = years.getChildAt(10) as com.google.android.material.button.MaterialButton
        year.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(year.isChecked)
    }

    @Test
    fun mandatoryFormDoesNotMoveOnEmpty() {
        start.signInAtServer("09120000032")
        // the placement test asks for the profile as mandatory
        val intent = PlacementTestFragment.ProfileCompleteContract().createIntent(RuntimeEnvironment.getApplication(), null)
        val page = Robolectric.buildActivity(ProfileCompleteActivity::class.java, intent).setup().get()
        (page.currentFragment as ProfileCompleteFragment).binding.submit.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(page.currentFragment is ProfileCompleteFragment)
        assertFalse(page.isFinishing)
    }

    @Test
    fun formOpenedAtItsPageFinishesAfterRotation() {
        start.signInAtServer("09120000033")
        // the placement test asks for the form page itself
        val intent = PlacementTestFragment.ProfileCompleteContract().createIntent(RuntimeEnvironment.getApplication(), 1)
        val controller = Robolectric.buildActivity(ProfileCompleteActivity::class.java, intent).setup()
        val page = controller.recreate().get()
        val form = page.currentFragment as ProfileCompleteFragment
        form.binding.nickname.setText("Sara")
        form.binding.birthYear.setText("1370")
        chooseMale(form)
        form.binding.submit.performClick()
        start.waitFor("profile saved") { UserAccount.getInstance().user?.nickname == "Sara" }
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(page.currentFragment is MotivationFragment)
        assertTrue(page.isFinishing)
    }
}
