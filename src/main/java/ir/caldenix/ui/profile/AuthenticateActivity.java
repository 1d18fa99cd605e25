/*
 * Hosts the sign-in flow as one of three fragments (LoginFragment, LoginFragment2 or
 * VerifyMobileFragment), chosen from the login and registration state. onCreate and onNewIntent
 * both go through the same decision logic, which either shows a page through showPage or closes
 * the screen. startLogin runs a LoginTask; its callback stores the returned profile in AuthManager
 * and then closes the activity. finish cancels any task still held in loginTask, and closing while
 * logged out goes through finishAffinity rather than a plain finish.
 */
package ir.caldenix.ui.profile;

import ak.UserProfile;
import ak.UserStatus;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import c0.ErrorToaster;

import fm.LoginFragment;
import fm.LoginFragment2;
import fm.VerifyMobileFragment;

import ir.caldenix.app.AppSession;
import ir.caldenix.app.AppBootstrap;
import ir.caldenix.logger.common.EventLogger;
import ir.caldenix.app.ScreenTracker;

import mj.ResultCallback;

import java.net.UnknownHostException;

import app.ui2.RootActivity;

import vl.DialogHelper;

import wi.AuthManager;

import xi.LoginTask;

public class AuthenticateActivity extends RootActivity {

    /**
     * Held so finish can cancel a login that is still running; each startLogin call replaces it
     * with a new task.
     */
    public LoginTask loginTask;

    @Override
    public final void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // onPostCreate runs after onCreate and state restore, so AppBootstrap.init sees the
        // activity fully created.
        AppBootstrap.init(this);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Routes the launch intent only on a fresh start or when no fragment came back from saved
        // state, so a restored fragment is not replaced after recreation.
        if (savedInstanceState == null || getCurrentFragment() == null) {
            onNewIntent(getIntent());
        }
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        final AuthManager authManager = AuthManager.getInstance();
        // Logged in with a pending registration: the page must come from the "page" extra, and
        // without one (default -1) the activity closes. Otherwise the page is derived: 2 when the
        // session status requires mobile registration, 1 when a registration is pending, else 0.
        if (authManager.isLoggedIn() && authManager.hasPendingRegistration()) {
            final int page = intent.getIntExtra("page", -1);
            if (page >= 0) {
                showPage(page);
            } else {
                finish();
            }
        } else {
            final UserStatus userStatus = AppSession.getInstance().getUserStatus();
            if (userStatus != null && userStatus.isMobileRegistrationRequired()) {
                showPage(2);
            } else if (authManager.hasPendingRegistration()) {
                showPage(1);
            } else {
                showPage(0);
            }
        }
    }

    /**
     * Pages 0 and 1 clear the back stack first, while page 2 keeps it. Each case skips the replace
     * when the current fragment already has the target type, and any other page number does
     * nothing.
     */
    public final void showPage(int page) {
        final Fragment currentFragment = getCurrentFragment();
        switch (page) {
            case 0: {
                clearBackStack();
                if (!(currentFragment instanceof LoginFragment)) {
                    replaceFragment(new LoginFragment(), "LoginFragment", false);
                }
                break;
            }
            case 1: {
                clearBackStack();
                if (!(currentFragment instanceof LoginFragment2)) {
                    replaceFragment(new LoginFragment2(), "LoginFragment2", false);
                }
                break;
            }
            case 2: {
                if (!(currentFragment instanceof VerifyMobileFragment)) {
                    // A missing saved mobile falls back to an empty string, which is still passed
                    // on as the "mobile_no" argument.
                    final String mobile = AppSession.getInstance().preferences.getString("registration_mobile", "");
                    final Fragment fragment = new VerifyMobileFragment();
                    final Bundle bundle = new Bundle();
                    bundle.putString("mobile_no", mobile);
                    fragment.setArguments(bundle);
                    replaceFragment(fragment, "VerifyMobileFragment", false);
                }
                break;
            }
        }
    }

    @Override
    public final void finish() {
        if (loginTask != null) {
            loginTask.cancel(true);
        }
        // finishAffinity also finishes the activities below this one in the task that share its
        // affinity, so closing while logged out does not return to the screen that opened it.
        if (AuthManager.getInstance().isLoggedIn()) {
            super.finish();
        } else {
            finishAffinity();
        }
    }

    @Override
    public final void onBackPressed() {
        // Back with an empty fragment back stack goes through the overridden finish, so the task
        // cancel and the logged-in check still apply.
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            finish();
        } else {
            super.onBackPressed();
        }
    }

    public final void startLogin() {
        EventLogger.logStart("login", "login", null);
        LoginTask loginTask = new LoginTask();
        this.loginTask = loginTask;
        // On success the callback stores the profile, tags the user type as guest, logs the login
        // and closes the activity; onComplete does nothing.
        loginTask.callback = new ResultCallback<UserProfile>() {

            @Override
            public void onSuccess(UserProfile userProfile, String message) {
                EventLogger.logSuccess("login", "login", null);
                AuthManager.getInstance().setUserProfile(userProfile);
                ScreenTracker.setUserType("guest", null);
                EventLogger.logLogin("login", userProfile.getId(), "guest", null, null);
                finish();
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onError(Throwable throwable, String message) {
                EventLogger.logFailure("login", "login", message);
                // Only an unknown-host failure offers a retry, which calls startLogin again and so
                // replaces loginTask; other errors just show the message.
                if (throwable instanceof UnknownHostException) {
                    DialogHelper.showRetryDialog(AuthenticateActivity.this, () -> startLogin());
                } else {
                    ErrorToaster.show(AuthenticateActivity.this, message);
                }
            }
        };
        loginTask.execute(this, null);
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, AuthenticateActivity.class));
    }
}
