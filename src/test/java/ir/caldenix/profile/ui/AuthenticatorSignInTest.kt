package ir.caldenix.profile.ui

import android.accounts.AccountManager
import android.accounts.AccountManagerCallback
import android.accounts.AccountManagerFuture
import android.accounts.AccountAuthenticatorResponse
import android.accounts.IAccountAuthenticatorResponse
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.EditText
import app.account.UserAccount
import app.profile.LoginFragment
import app.settings.AppSettings
import app.settings.PreferenceKey
import ir.caldenix.R
import ir.caldenix.StartRule
import ir.caldenix.splash.ui.SplashActivity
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
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowAccountManager
import org.robolectric.shadows.ShadowDialog
import java.time.Duration
import java.util.concurrent.TimeUnit

// A signed-out start asks AccountManager for a token, which opens the sign-in screen; mobile number -> code ->
// signed in, against the API stand-in; the account result goes back to the splash, which opens home.
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [SignInAccountService::class])
class AuthenticatorSignInTest {
    @get:Rule
    val start = StartRule()

    companion object {
        @JvmStatic
        @BeforeClass
        fun fixApiAddress() = StartRule.fixApiAddress()
    }

    /** On the sign-in screen: types the number and asks for a code; the screen then shows the code page. */
    private fun codePage(intent: Intent?, mobile: String): AuthenticatorActivity {
        val controller = Robolectric.buildActivity(AuthenticatorActivity::class.java, intent).setup()
        val activity = controller.get()
        val login = activity.currentFragment
        assertTrue("first page is the login form", login is LoginFragment)
        val button = login!!.requireView().findViewById<View>(R.id.loginButton)
        login.requireView().findViewById<EditText>(R.id.phoneInput).setText(mobile)
        assertTrue("a full number enables the code request", button.isEnabled)
        button.performClick()

        // The code request's answer starts this screen again; being singleTop, it gets the intent in onNewIntent.
        var restart: Intent? = null
        start.waitFor("screen started again") { shadowOf(activity).nextStartedActivity?.also { restart = it } != null }
        assertEquals(AuthenticatorActivity::class.java.name, restart!!.component!!.className)
        controller.newIntent(restart)
        start.waitFor("code page shown") { activity.currentFragment is VerifyMobileFragment }
        return activity
    }

    @Before
    fun deviceId() {
        // A device has an ANDROID_ID; Robolectric's is unset.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, "android-3")
    }

    @Test
    fun mobileThenCodeSignsInFromTheStart() {
        val mobile = "09120000003"
        AppSettings.getInstance().putPreference(PreferenceKey.WELCOME_DONE, true)
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        val signIn = shadowOf(splash).nextStartedActivity
        assertEquals(AuthenticatorActivity::class.java.name, signIn?.component?.className)

        val activity = codePage(signIn, mobile)
        val verify = activity.currentFragment!!
        verify.requireView().findViewById<EditText>(R.id.text).setText(start.server.codeFor(mobile))
        verify.requireView().findViewById<View>(R.id.verifyButton).performClick()

        start.waitFor("signed in") { UserAccount.getInstance().isLoggedIn }
        assertEquals(mobile, UserAccount.getInstance().user!!.mobile)
        assertTrue("the screen closes with the account result", activity.isFinishing)
        assertEquals("caldenix.ir", activity.resultBundle!!.getString(AccountManager.KEY_ACCOUNT_TYPE))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(HomeActivity::class.java.name, shadowOf(splash).nextStartedActivity?.component?.className)
    }

    @Test
    fun shortNumbersAndWrongCodesDoNotSignIn() {
        // An 11-digit number must start with 0: ten digits after a 0 leave the code request off.
        val controller = Robolectric.buildActivity(AuthenticatorActivity::class.java).setup()
        val login = controller.get().currentFragment!!.requireView()
        login.findViewById<EditText>(R.id.phoneInput).setText("0912000000")
        assertFalse(login.findViewById<View>(R.id.loginButton).isEnabled)
        controller.pause().stop().destroy()

        // A wrong code: the server's refusal is shown in a dialog, the code page stays and nobody is signed in.
        val mobile = "09120000004"
        val activity = codePage(null, mobile)
        val verify = activity.currentFragment!!.requireView()
        verify.findViewById<EditText>(R.id.text).setText(if (start.server.codeFor(mobile) == "111111") "222222" else "111111")
        verify.findViewById<View>(R.id.verifyButton).performClick()
        // (the official-build check's notice is shown over this screen too)
        start.waitFor("refusal shown") {
            ShadowDialog.getShownDialogs().any {
                it.isShowing && it.findViewById<android.widget.TextView>(android.R.id.message)?.text?.toString() == "wrong activation code"
            }
        }
        assertTrue(activity.currentFragment is VerifyMobileFragment)
        assertFalse(UserAccount.getInstance().isLoggedIn)
        assertFalse(activity.isFinishing)
    }
}

/**
 * Robolectric's AccountManager has no getAuthTokenByFeatures. This does what the system does when the app has no
 * account yet: asks the app's authenticator (account.Authenticator) to add one, starts the sign-in screen it names on
 * the given activity, and hands the screen's answer to the AccountManager response to the caller's callback.
 */
@Implements(AccountManager::class)
class SignInAccountService : ShadowAccountManager() {
    @Implementation
    fun getAuthTokenByFeatures(
        accountType: String, authTokenType: String, features: Array<String>?, activity: Activity?,
        addAccountOptions: Bundle?, getAuthTokenOptions: Bundle?, callback: AccountManagerCallback<Bundle>?, handler: Handler?,
    ): AccountManagerFuture<Bundle> {
        val future = Answer()
        future.onDone = { callback?.run(future) }
        val result = account.Authenticator(RuntimeEnvironment.getApplication())
            .addAccount(AccountAuthenticatorResponse(future), accountType, authTokenType, features, addAccountOptions)
        @Suppress("DEPRECATION")
        result.getParcelable<Intent>(AccountManager.KEY_INTENT)?.let { activity?.startActivity(it) }
        return future
    }

    /** The response the sign-in screen answers, and the future the caller reads it from. */
    class Answer : IAccountAuthenticatorResponse.Stub(), AccountManagerFuture<Bundle> {
        var onDone: () -> Unit = {}
        private var bundle: Bundle? = null
        private var error: String? = null
        override fun onResult(value: Bundle) { bundle = value; onDone() }
        override fun onRequestContinued() = Unit
        override fun onError(code: Int, message: String) { error = "$code $message"; onDone() }
        override fun cancel(mayInterruptIfRunning: Boolean) = false
        override fun isCancelled() = error != null
        override fun isDone() = bundle != null || error != null
        override fun getResult(): Bundle = bundle ?: throw android.accounts.OperationCanceledException(error)
        override fun getResult(timeout: Long, unit: TimeUnit?): Bundle = result
    }
}
