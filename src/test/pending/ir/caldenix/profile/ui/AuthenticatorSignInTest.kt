package ir.caldenix.profile.ui

import android.app.Application
import android.net.Uri
import android.os.Looper
import android.provider.Settings
import android.widget.EditText
import app.account.UserAccount
import app.profile.LoginFragment
import ir.caldenix.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import server.startApiServer

// Pending: the code request reaches the stand-in server (POST /users/mobile/request_code) but no restart of this
// screen is seen afterwards (no toast either): LoginRequestCallback's path is still to be followed. J2: mobile number -> code -> signed in, against the API stand-in.
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AuthenticatorSignInTest {

    /** Runs the main looper until the condition holds (the tasks answer on the main thread). */
    private fun waitFor(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertTrue(what, condition())
    }

    @Test
    fun mobileThenCodeSignsIn() = startApiServer().use { server ->
        val app = RuntimeEnvironment.getApplication()
        app.contentResolver.query(Uri.parse("content://ir.caldenix.appcontext"), null, null, null, null)
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "android-3")
        val mobile = "09120000003"

        val controller = Robolectric.buildActivity(AuthenticatorActivity::class.java).setup()
        val activity = controller.get()
        val login = activity.currentFragment
        assertTrue("first page is the login form", login is LoginFragment)
        login!!.requireView().findViewById<EditText>(R.id.phoneInput).setText(mobile)
        login.requireView().findViewById<android.view.View>(R.id.loginButton).performClick()

        // The code request's answer starts this screen again; being singleTop, it gets the intent in onNewIntent.
        var restart: android.content.Intent? = null
        waitFor("screen started again") { shadowOf(activity).nextStartedActivity?.also { restart = it } != null }
        assertEquals(AuthenticatorActivity::class.java.name, restart!!.component!!.className)
        controller.newIntent(restart)
        waitFor("code page shown") { activity.currentFragment is VerifyMobileFragment }
        val verify = activity.currentFragment!!
        verify.requireView().findViewById<EditText>(R.id.text).setText(server.codeFor(mobile))
        verify.requireView().findViewById<android.view.View>(R.id.verifyButton).performClick()

        waitFor("signed in") { UserAccount.getInstance().isLoggedIn }
        assertEquals(mobile, UserAccount.getInstance().user!!.mobile)
        assertTrue("the screen closes with the account result", activity.isFinishing)
        assertEquals("caldenix.ir", activity.resultBundle!!.getString(android.accounts.AccountManager.KEY_ACCOUNT_TYPE))
    }
}
