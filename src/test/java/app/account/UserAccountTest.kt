/*
 * Checks UserAccount against Robolectric's account manager: a stored account with profile and
 * token makes the user signed in and lets the Authenticator hand out that token, dropping the
 * tokens turns the Authenticator to a sign-in screen, and showPaywallIfNeeded opens the
 * subscriptions screen for a user without a subscription but lets one with time left through. Each
 * test signs in by writing the account straight into the manager.
 */
package app.account

import account.Authenticator
import android.accounts.Account
import android.accounts.AccountManager
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Bundle
import app.account2.Subscription
import app.account2.UserProfile
import com.google.gson.Gson
import ir.caldenix.base.app.AppContext
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.util.Date

// ProjApp is not in the build yet (its base class is missing): the plain Application stands in for it here.
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class UserAccountTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private val account = Account("CaldeNix", "caldenix.ir")

    private fun profile(subscribedUntil: Date?): UserProfile {
        // No date means no subscription; otherwise the subscription is built from JSON through
        // Gson, so subscribed_until is written in the same date form Gson reads back.
        val subscription = subscribedUntil?.let {
            Gson().fromJson("{\"id\":3,\"subscribed_until\":${Gson().toJson(it)}}", Subscription::class.java)
        }
        return UserProfile(
            id = 7, nickname = "sara", avatar = null, gender = null, birthYear = 1990, mobile = "09120000000",
            gmail = null, _caldenixId = "ab12", registerTime = Date(1_600_000_000_000L), refreshToken = "refresh-1",
            accessToken = null, deviceId = null, referrerCodeInfo = null, subscription = subscription,
            motivation = null, motivationId = null,
        )
    }

    /** What the sign-in leaves behind: the account with its profile and its auth token. */
    private fun signIn(user: UserProfile) {
        val manager = AccountManager.get(app)
        // The profile goes into the account's user data under "user_profile" as Gson JSON, which
        // is where the asserts below find it.
        manager.addAccountExplicitly(account, null, Bundle().apply { putString("user_profile", Gson().toJson(user)) })
        manager.setAuthToken(account, "CaldeNix", "token-1")
    }

    @Before
    fun setUp() {
        // Set before each test so code that reads AppContext.appContext gets this application.
        AppContext.appContext = app
    }

    @Test
    fun signedInAccountIsSeenAndItsTokenIsHandedOut() {
        // Fetched before signIn, yet the asserts after it see the new account, so it looks at the
        // stored account rather than only at creation.
        val userAccount = UserAccount.getInstance()
        assertFalse(userAccount.isLoggedIn)
        assertNull(userAccount.user)

        signIn(profile(null))

        assertTrue(userAccount.isLoggedIn)
        assertTrue(userAccount.isActive)
        assertEquals(7, userAccount.user!!.id)
        assertEquals("token-1", userAccount.authToken)
        val result = Authenticator(app).getAuthToken(null, account, "CaldeNix", null)
        assertEquals("token-1", result.getString(AccountManager.KEY_AUTHTOKEN))

        // once the tokens are dropped the authenticator asks for a sign-in instead
        UserAccount.clearUserData(userAccount, false)
        // After clearUserData the user counts as signed out, yet the profile is still readable.
        assertFalse(userAccount.isLoggedIn)
        assertEquals(7, userAccount.user!!.id)
        val signInIntent = Authenticator(app).getAuthToken(null, account, "CaldeNix", null)
            .getParcelable<Intent>(AccountManager.KEY_INTENT)!!
        assertEquals("ir.caldenix.profile.ui.AuthenticatorActivity", signInIntent.component!!.className)
    }

    @Test
    fun paywallShowsForAUserWithoutSubscription() {
        signIn(profile(null))
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

        val extras = Bundle().apply { putString("lesson", "l1"); putString("item", "i1") }
        // It returns false when it opens the paywall; of the extras, item is checked to arrive,
        // and the screen name arrives as source.
        assertFalse(UserAccount.getInstance().showPaywallIfNeeded(activity, "ReviewStoriesFragment", extras))

        val paywall = shadowOf(activity).nextStartedActivity
        assertEquals("ir.caldenix.subscription.ui.SubscriptionsActivity", paywall.component!!.className)
        assertEquals("i1", paywall.getStringExtra("item"))
        assertEquals("ReviewStoriesFragment", paywall.getStringExtra("source"))
    }

    @Test
    fun paywallLetsASubscriberThroughAndAnEndedSubscriptionCountsAsExpired() {
        val userAccount = UserAccount.getInstance()
        // A subscription ending 48 hours from now, in milliseconds at 3600_000 per hour.
        signIn(profile(Date(System.currentTimeMillis() + 48 * 3600_000L)))
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

        assertTrue(userAccount.showPaywallIfNeeded(activity, "BookFragment", Bundle()))
        assertNull(shadowOf(activity).nextStartedActivity)
        // Time passes between building the date and reading it, so the whole-hour count may
        // already be 47.
        assertTrue(userAccount.remainingHours in 47..48)

        // Setting user directly, without a new sign-in, is enough for status to follow an end date
        // one second in the past.
        userAccount.user = profile(Date(System.currentTimeMillis() - 1000))
        assertEquals(UserAccount.SubscriptionStatus.EXPIRED, userAccount.status)
        // An expired subscriber is treated like one without a subscription and gets the paywall
        // again.
        assertFalse(userAccount.showPaywallIfNeeded(activity, "BookFragment", Bundle()))
    }
}
