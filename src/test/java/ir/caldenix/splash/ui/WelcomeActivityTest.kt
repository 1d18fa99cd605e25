package ir.caldenix.splash.ui

import android.os.Looper
import android.accounts.AccountManager
import android.accounts.AccountManagerCallback
import android.accounts.AccountManagerFuture
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import app.settings.AppSettings
import app.settings.PreferenceKey
import ir.caldenix.R
import ir.caldenix.profile.ui.AuthenticatorActivity
import ir.caldenix.ui.HomeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import ir.caldenix.StartRule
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
import java.time.Duration

// The welcome screen's three pages; its done button sets WELCOME_DONE and goes home or to sign-in.
@RunWith(RobolectricTestRunner::class)
class WelcomeActivityTest {
    @get:Rule
    val start = StartRule()

    /** Opens the welcome screen, pages through its three pages with the primary button, returns the screen it opened. */
    private fun pageThroughWelcome(): String? {
        AppSettings.getInstance().putPreference(PreferenceKey.WELCOME_DONE, false)
        val welcome = Robolectric.buildActivity(WelcomeActivity::class.java).setup().get()
        val root = welcome.window.decorView
        val pager = root.findViewById<androidx.viewpager.widget.ViewPager>(R.id.pager)
        val primary = root.findViewById<android.view.View>(R.id.primary_button)
        assertEquals(3, pager.adapter!!.count)
        primary.performClick()
        primary.performClick()
        assertEquals(2, pager.currentItem)
        primary.performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertTrue(AppSettings.getInstance().preferences.getBoolean(PreferenceKey.WELCOME_DONE.key, false))
        return shadowOf(welcome).nextStartedActivity?.component?.className
    }

    @Test
    fun signedInUserGoesHomeAfterWelcome() {
        start.signIn()
        assertEquals(HomeActivity::class.java.name, pageThroughWelcome())
    }

    @Test
    @Config(shadows = [SystemAccountService::class])
    fun signedOutUserGoesToSignInAfterWelcome() {
        assertEquals(AuthenticatorActivity::class.java.name, pageThroughWelcome())
    }
}

/**
 * Robolectric's AccountManager has no getAuthTokenByFeatures. This does what the system does when the
 * app has no account yet: asks the app's authenticator (account.Authenticator) to add one and starts
 * the sign-in screen it names on the given activity. The result callback is not run (the test stops there).
 */
@Implements(AccountManager::class)
class SystemAccountService : ShadowAccountManager() {
    @Implementation
    fun getAuthTokenByFeatures(
        accountType: String, authTokenType: String, features: Array<String>?, activity: Activity?,
        addAccountOptions: Bundle?, getAuthTokenOptions: Bundle?, callback: AccountManagerCallback<Bundle>?, handler: Handler?,
    ): AccountManagerFuture<Bundle>? {
        val result = account.Authenticator(RuntimeEnvironment.getApplication())
            .addAccount(null, accountType, authTokenType, features, addAccountOptions)
        @Suppress("DEPRECATION")
        result.getParcelable<Intent>(AccountManager.KEY_INTENT)?.let { activity?.startActivity(it) }
        return null
    }
}
