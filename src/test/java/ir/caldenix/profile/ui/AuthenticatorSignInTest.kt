package ir.caldenix.profile.ui

import android.accounts.AccountManager
import android.content.Intent
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.EditText
import app.account.UserAccount
import app.profile.LoginFragment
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

// J2: mobile number -> code -> signed in, on the sign-in screen a signed-out start opens, against the API stand-in.
@RunWith(RobolectricTestRunner::class)
class AuthenticatorSignInTest {
    @get:Rule
    val start = StartRule()

    companion object {
        @JvmStatic
        @BeforeClass
        fun fixApiAddress() = StartRule.fixApiAddress()
    }

    /** Runs the main looper until the condition holds (the tasks answer on the main thread). */
    private fun waitFor(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 30_000
        var done = condition()
        while (!done && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
            done = condition()
        }
        assertTrue(what + " " + start.server.requests, done)
    }

    @Test
    fun mobileThenCodeSignsIn() {
        val mobile = "09120000003"
        // A device has an ANDROID_ID; Robolectric's is unset.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, "android-3")
        val controller = Robolectric.buildActivity(AuthenticatorActivity::class.java).setup()
        val activity = controller.get()
        val login = activity.currentFragment
        assertTrue("first page is the login form", login is LoginFragment)
        login!!.requireView().findViewById<EditText>(R.id.phoneInput).setText(mobile)
        login.requireView().findViewById<View>(R.id.loginButton).performClick()

        // The code request's answer starts this screen again; being singleTop, it gets the intent in onNewIntent.
        var restart: Intent? = null
        waitFor("screen started again") { shadowOf(activity).nextStartedActivity?.also { restart = it } != null }
        assertEquals(AuthenticatorActivity::class.java.name, restart!!.component!!.className)
        controller.newIntent(restart)
        waitFor("code page shown") { activity.currentFragment is VerifyMobileFragment }
        val verify = activity.currentFragment!!
        verify.requireView().findViewById<EditText>(R.id.text).setText(start.server.codeFor(mobile))
        verify.requireView().findViewById<View>(R.id.verifyButton).performClick()

        waitFor("signed in") { UserAccount.getInstance().isLoggedIn }
        assertEquals(mobile, UserAccount.getInstance().user!!.mobile)
        assertTrue("the screen closes with the account result", activity.isFinishing)
        assertEquals("caldenix.ir", activity.resultBundle!!.getString(AccountManager.KEY_ACCOUNT_TYPE))
    }
}
