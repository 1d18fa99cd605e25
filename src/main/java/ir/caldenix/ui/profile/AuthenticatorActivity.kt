/*
 * Runs the sign-in flow as an Android account authenticator screen. It picks a login or mobile
 * verification page from the session state. When a login completes, it stores the profile in the
 * shared session and builds an account result bundle. finish() hands that bundle, or a
 * cancellation when none was built, to the AccountAuthenticatorResponse taken from the launching
 * intent. The bundle survives recreation through the saved instance state. The nested contract
 * sends a profile as JSON to ProfileCompleteActivity and decodes the profile it returns.
 */
package ir.caldenix.ui.profile

import callback.ProfileLauncherListener
import model.UserProfile
import logging.AppLog as Logger
import app.ui2.FragmentHostActivity
import util.Analytics
import util.EnumParser
import ir.caldenix.app.App
import ir.caldenix.app.AppTheme
import ir.caldenix.logger.common.EventLogger
import fragment.LoginFragment
import fragment.LoginFragment2
import session.Session
import android.accounts.AccountAuthenticatorResponse
import android.accounts.AccountManager
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContract

class AuthenticatorActivity : FragmentHostActivity() {
    companion object {
        /**
         * An intent started this way carries no authenticator response, so finish() only closes
         * the screen and reports nothing to AccountManager.
         */
        fun launch(context: Context) {
            val intent = Intent(context, AuthenticatorActivity::class.java)
            context.startActivity(intent)
        }
    }

    private val contract = ProfileContract()
    /**
     * Null unless the launching intent carried the AccountManager response extra; when null,
     * finish() sends no result anywhere.
     */
    private var response: AccountAuthenticatorResponse? = null
    /**
     * Non-null only after completeLogin has run; finish() treats its presence as success and its
     * absence as cancellation.
     */
    private var resultBundle: Bundle? = null
    override fun hasToolbar() = false

    /**
     * The previous profile is read before setProfile, so the code can tell a new login apart from
     * the same profile gaining a link. A differing profile is logged as a login. An unchanged one
     * is logged only for the types mobile and google. The result bundle must be set before
     * finish(), which reads it.
     */
    fun completeLogin(type: String, mobile: String?, profile: UserProfile, signup: Boolean) {
        App.config.sync()
        Session.shared.let { session ->
            val user0 = session.profile
            session.setProfile(profile)
            resultBundle = Bundle().apply {
                putString(AccountManager.KEY_ACCOUNT_NAME, "CaldeNix")
                putString(AccountManager.KEY_ACCOUNT_TYPE, "caldenix.ir")
                putString(AccountManager.KEY_AUTHTOKEN, session.getToken())
            }
            if (profile != user0) {
                Analytics.track(type, mobile)
                EventLogger.logAuth("login", profile.userId(), type, mobile, signup)
            } else {
                if (type == "mobile")
                    // checkNotNull throws IllegalStateException when mobile is null, so both of
                    // these branches need a non-null value.
                    EventLogger.logEvent("add_mobile", profile.userId(), "login", checkNotNull(mobile))
                else if (type == "google")
                    EventLogger.logEvent("add_gmail", profile.userId(), "login", checkNotNull(mobile))
            }
            finish()
        }
    }

    /**
     * Page 0 and page 1 clear the back stack and show a login fragment; page 2 shows mobile
     * verification; any other value does nothing. A fragment that already has the right type is
     * kept, so repeated calls do not recreate it.
     */
    fun showPage(page: Int) {
        val fragment = currentFragment
        when (page) {
            0 -> {
                clearBackStack()
                if (fragment !is LoginFragment) {
                    replaceFragment(LoginFragment(), "LoginFragment", false)
                }
            }

            1 -> {
                clearBackStack()
                if (fragment !is LoginFragment2) {
                    replaceFragment(LoginFragment2(), "LoginFragment2", false)
                }
            }

            2 -> {
// restore state
                val mobile = App.config.preferences.getString("registration_mobile", null)
                // Page 2 depends on the number saved under registration_mobile; without it, the
                // flow falls back to page 0.
                if (mobile != null) {
                    if (fragment !is VerifyMobileFragment) {
                        replaceFragment(VerifyMobileFragment().apply {
                            arguments = Bundle().apply {
                                putString("mobile_no", mobile)
                            }
                        }, "VerifyMobileFragment", false)
                    }
                } else
                    showPage(0)
            }
        }
    }

    /**
     * Sends the stored bundle as RESULT_OK, or ERROR_CODE_CANCELED when no login completed. Any
     * early finish, such as the one in onNewIntent, therefore reports a cancellation.
     */
    override fun finish() {
        response?.let { resp ->
            val result:Bundle? = resultBundle
            if (result != null) {
                Logger.info("AuthenticatorActivity", "sending response $result")
                setResult(Activity.RESULT_OK, Intent().putExtras(result))
                resp.onResult(result)
            } else {
                setResult(Activity.RESULT_CANCELED)
                // canceled by user or flow
                resp.onError(AccountManager.ERROR_CODE_CANCELED, "canceled by user or flow")
            }
        }
        // Without a session, finishAffinity also finishes the activities below this one in the
        // task that share its affinity.
        if (Session.shared.isLoggedIn)
            super.finish()
        else
            finishAffinity()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        response =
            intent.getParcelableExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE)
        registerForResult(ProfileLauncherListener(this, 4), contract)

        // Restoring the bundle keeps a login that completed before recreation reportable as
        // success.
        if (savedInstanceState != null) {
            resultBundle = savedInstanceState.getBundle("result_bundle")
        }
// if activity restored don't open default page
        if (savedInstanceState == null || currentFragment == null) {
            // Reusing onNewIntent as the routing step makes a first launch and later intents
            // choose pages the same way.
            onNewIntent(intent)
        }
    }

    /**
     * A logged-in user with an account gets the requested page, or an immediate finish when the
     * page extra is missing (-1). Otherwise an unexpired subscription leads to page 2, an account
     * alone leads to page 1, and neither leads to page 0. For example, a logged-out user whose
     * subscription has 30000 ms left gets page 2.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        val session = Session.shared
        if (session.isLoggedIn && session.hasAccount()) {
            val page = intent.getIntExtra("page", -1)
            if (page >= 0) {
// open requested page
                showPage(page)
            } else {
                finish()
            }
        } else {
            val subs = App.config.loadSubscription()
            if (subs != null && subs.remainingMillis() > 0L)
                showPage(2)
            else
                if (session.hasAccount()) {
                    showPage(1)
                } else {
                    showPage(0)
                }
        }
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        AppTheme.apply(this)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Only a non-null bundle is written, so onCreate restores null when no login had
        // completed.
        resultBundle?.let {
            outState.putBundle("result_bundle", it)
        }
    }

    class ProfileContract : ActivityResultContract<UserProfile, UserProfile?>() {
        override fun createIntent(context: Context, input: UserProfile): Intent {
            val intent = Intent(context, ProfileCompleteActivity::class.java)
            // Both branches put the profile JSON under user_profile. Only an incomplete profile
            // adds the MOTIVATION_PROFILE page. A complete one falls back to the default page,
            // which ProfileCompleteActivity routes to its profile form.
            if(input.isComplete()) {
                intent.putExtra("user_profile", EnumParser.toJson(input))
            } else {
                intent.putExtra("user_profile", EnumParser.toJson(input))
                intent.putExtra("page", ProfileCompleteActivity.MOTIVATION_PROFILE)
            }
            return intent
        }

        /**
         * Returns a profile only for RESULT_OK with a non-null profile string extra; a cancel, a
         * missing intent or a missing extra all give null.
         */
        override fun parseResult(resultCode: Int, intent: Intent?): UserProfile? {
            if(resultCode == Activity.RESULT_OK && intent != null) {
                val str = intent.getStringExtra("profile")
                if(str != null) {
                    return EnumParser.fromJson(UserProfile::class.java, str)
                }
            }
            return null
        }

    }
}
