package ir.caldenix.profile.ui

import android.accounts.AccountAuthenticatorResponse
import android.accounts.AccountManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.contract.ActivityResultContract
import androidx.core.os.bundleOf
import app.account.UserAccount
import app.account2.UserProfile
import app.profile.LoginFragment
import app.profile.ProfileLoginFragment
import app.routing.AnalyticsLogger
import app.routing.AppGson
import app.routing.Router
import app.settings.AppSettings
import app.ui2.FragmentHostActivity
import logging.AppLog
import ir.caldenix.logger.common.EventLogger

/**
 * Login screen for AccountManager; finish() reports resultBundle, or a cancel when it is null, to
 * the authenticator response.
 */
class AuthenticatorActivity : FragmentHostActivity() {
    var resultBundle: Bundle? = null
    var accountAuthenticatorResponse: AccountAuthenticatorResponse? = null

    override fun needsLogin(): Boolean {
        return false
    }

    /**
     * With no resultBundle the response gets ERROR_CODE_CANCELED, so a caller waiting on
     * AccountManager is answered either way.
     */
    override fun finish() {
        accountAuthenticatorResponse?.let { response ->
            val bundle = resultBundle
            if (bundle != null) {
                AppLog.log("AuthenticatorActivity", "sending response")
                setResult(RESULT_OK, Intent().putExtras(bundle))
                response.onResult(bundle)
            } else {
                setResult(RESULT_CANCELED)
                response.onError(AccountManager.ERROR_CODE_CANCELED, "canceled by user or flow")
            }
        }
        // Without a logged-in account the whole task is closed, not only this screen.
        if (UserAccount.getInstance().isLoggedIn) {
            super.finish()
        } else {
            //exit app otherwise
            finishAffinity()
        }
    }

    val resultContract: ActivityResultContract<UserProfile, UserProfile?> = ProfileCompleteContract()

    /**
     * 0 is the login form, 1 the profile login, 2 mobile verification; any other value does
     * nothing. Pages 0 and 1 clear the back stack first.
     */
    fun showPage(page: Int) {
        val currentFragment = currentFragment
        when (page) {
            NO_PAGE -> {
                popAllFragments()
                if (currentFragment !is LoginFragment) {
                    addFragment(LoginFragment(), "LoginFragment", false)
                }
            }

            1 -> {
                popAllFragments()
                if (currentFragment !is ProfileLoginFragment) {
                    addFragment(ProfileLoginFragment(), "LoginFragment2", false)
                }
            }

            2 -> {
                val mobileNo = AppSettings.getInstance().getActivation()
                // Verification needs the stored mobile number; without it this falls back to page
                // 0.
                if (mobileNo != null) {
                    if (currentFragment !is VerifyMobileFragment) {
                        val fragment = VerifyMobileFragment().apply {
                            arguments = bundleOf("mobile_no" to mobileNo)
                        }

                        addFragment(fragment, "VerifyMobileFragment", false)
                    }
                } else {
                    // nothing to verify, show the initial page
                    showPage(NO_PAGE)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        accountAuthenticatorResponse = intent.getParcelableExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE)
        registerForActivityResult(resultContract, ActivityResultCallback<UserProfile?> { finish() })
        if (savedInstanceState != null) {
            // Restored so that a login completed before recreation is still reported in finish().
            resultBundle = savedInstanceState.getBundle("result_bundle")
        }
        // Routes only on first creation or when no fragment was restored, so recreation does not
        // stack a second page.
        if (savedInstanceState == null || currentFragment == null) onNewIntent(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        val userAccount = UserAccount.getInstance()
        if (userAccount.isLoggedIn && userAccount.isActive) {
            // A missing "page" extra gives -1, and an already logged-in, active user just closes
            // the screen.
            val page = intent.getIntExtra("page", -1)
            if (page >= 0) {
                showPage(page)
            } else {
                finish()
            }
        } else {
            // A pending activation with time left resumes verification before anything else.
            val plan = AppSettings.getInstance().getActivationPlan()
            if (plan != null && plan.remainingMillis > 0) {
                showPage(2)
            } else if (userAccount.isActive) {
                showPage(1)
            } else {
                showPage(0)
            }
        }
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        Router.checkNativeLibrary(this)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        val bundle = resultBundle
        if (bundle != null) outState.putBundle("result_bundle", bundle)
    }

    /**
     * Clears the pending activation, stores the profile, builds the result, logs it, and finishes,
     * which sends the result.
     */
    fun completeLogin(loginType: String, identifier: String?, userProfile: UserProfile, isLoginCompleted: Boolean) {
        AppSettings.getInstance().clearActivation()
        val account = UserAccount.getInstance()
        val oldProfile = account.user
        account.user = userProfile
        val bundle = Bundle().apply {
            putString(AccountManager.KEY_ACCOUNT_NAME, "CaldeNix")
            putString(AccountManager.KEY_ACCOUNT_TYPE, "caldenix.ir")
            putString(AccountManager.KEY_AUTHTOKEN, account.authToken)
        }
        resultBundle = bundle
        // A profile different from the stored one counts as a new login; the same profile is
        // logged as adding a mobile or Google identifier, where a null identifier throws
        // IllegalStateException.
        if (userProfile != oldProfile) {
            //first instance login
            AnalyticsLogger.logLogin(loginType, identifier)
            EventLogger.logLoginEvent("login", userProfile.id, loginType, identifier, isLoginCompleted)
        } else if (loginType == "mobile") {
            EventLogger.logAddEvent("add_mobile", userProfile.id, "login", checkNotNull(identifier))
        } else if (loginType == "google") {
            EventLogger.logAddEvent("add_gmail", userProfile.id, "login", checkNotNull(identifier))
        }
        finish()
    }


    class ProfileCompleteContract : ActivityResultContract<UserProfile, UserProfile?>() {
        override fun createIntent(context: Context, input: UserProfile): Intent {
            val intent = Intent(context, ProfileCompleteActivity::class.java)
            // Both branches send the profile; a non-empty one also sets page 2, so
            // ProfileCompleteActivity opens MotivationFragment.
            if (input.isEmpty) {
                intent.putExtra("user_profile", AppGson.getInstance().toJson(input))
            } else {
                intent.putExtra("user_profile", AppGson.getInstance().toJson(input))
                intent.putExtra("page", 2)
            }
            return intent
        }

        override fun parseResult(resultCode: Int, intent: Intent?): UserProfile? {
            // Cancel, no intent or no "profile" extra all give null.
            if (resultCode == RESULT_OK && intent != null) {
                val str = intent.getStringExtra("profile")
                if (str != null) {
                    return AppGson.fromJson(UserProfile::class.java, str)
                }
            }
            return null
        }
    }

    object Launcher {
        @JvmStatic
        fun start(context: Context) {
            val intent = Intent(context, AuthenticatorActivity::class.java)
            context.startActivity(intent)
        }
    }

    companion object {
        /**
         * Same value as the page 0 chosen in onNewIntent.
         */
        const val NO_PAGE = 0
    }
}
