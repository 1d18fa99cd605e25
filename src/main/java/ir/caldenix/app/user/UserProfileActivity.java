/*
 * Hosts the user's account screens inside a loading view, and picks the main, login or session,
 * settings or profile fragment from an integer "page" extra on each intent. Sign-in runs in
 * stages: an account picker, then a Google sign-in intent for the chosen account, then SignInTask,
 * which sends the email and ID token to the backend and stores the returned security token and
 * user. Profile loading goes through LoadProfileTask and offers a retry dialog when the host
 * cannot be resolved. The three task fields are shared with finish(), which cancels them.
 * deleteSession is fixed at creation and passed on to both sign-in and the session screen.
 */
package ir.caldenix.app.user;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.AccountPicker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

import androidx.fragment.app.FragmentManager;

import ir.caldenix.app.ActivityHelper;
import ir.caldenix.app.BaseActivity;
import ir.caldenix.app.Dialogs;
import ir.caldenix.app.profile.LoginFragment;
import ir.caldenix.app.profile.MainFragment;
import ir.caldenix.app.profile.ProfileFragment;
import ir.caldenix.app.profile.SessionFragment;
import ir.caldenix.app.profile.SettingsFragment;
import ir.caldenix.app.profile.SignInCallback;
import ir.caldenix.app.profile.SyncTask;
import ir.caldenix.data.ApiClient;
import ir.caldenix.data.Requests;
import ir.caldenix.data.Session;
import ir.caldenix.data.SessionManager;
import ir.caldenix.data.User;
import ir.caldenix.task.ApiCallback;
import ir.caldenix.task.ApiResult;
import ir.caldenix.task.ApiTask;
import ir.caldenix.util.Toaster;
import ir.caldenix.view.LoadingView;

import java.net.UnknownHostException;

public class UserProfileActivity extends BaseActivity {

    public LoadingView mainView;
    public FragmentManager fragmentManager;
    public GoogleApiClient googleApiClient;
    /**
     * Each task field holds the latest task started so that finish() can cancel it.
     */
    public LoadProfileTask profileTask;
    public SignInTask signInTask;
    public SyncTask syncTask;

    /**
     * True when the activity was created with no logged-in session. It is set only in onCreate, so
     * a sign-in later in the same instance does not change it. It is sent as the sign-in request's
     * clearSession flag and as the session screen's "delete_session" argument.
     */
    public boolean deleteSession;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.setup(this, config);
        fragmentManager = getSupportFragmentManager();

        mainView = new LoadingView(this);
        setContentView(mainView);

        // Computed before onNewIntent runs, because the page dispatch below can already start a
        // sign-in that reads it.
        deleteSession = !SessionManager.getInstance().isLoggedIn();

        // Sends the launch intent through the same page dispatch used for later intents, so the
        // first screen is chosen by the same rules.
        onNewIntent(getIntent());
    }

    public final void showMainFragment() {
        if (fragmentManager.H(2131362118) instanceof MainFragment) {
            return;
        }

        while (fragmentManager.K() > 0) {
            fragmentManager.b0();
        }

        d.o.a.a a = new d.o.a.a(fragmentManager);
        a.k(
                2130837513,
                2130837514);
        a.j(2131362199, new MainFragment());
        a.e();
    }

    /**
     * The task is created as an inner instance of the given activity and stored on it, so that
     * activity's finish() can cancel it. The callback gets the same email and token that the
     * request carries.
     */
    public static void startSignIn(UserProfileActivity activity, String email, String idToken, boolean deleteSession) {
        SignInTask task = activity.new SignInTask(email, idToken, deleteSession);
        activity.signInTask = task;
        task.callback = new SignInCallback(activity, email, idToken);
        task.executeWithProgress(activity, 2131886553);
    }

    public class SignInTask extends ApiTask<ApiResult<User>> {

        public boolean clearSession;
        public String email;
        public String idToken;

        public SignInTask(String email, String idToken, boolean clearSession) {
            this.email = email;
            this.idToken = idToken;
            this.clearSession = clearSession;
        }

        @Override
        public ApiResult<User> doInBackground(Void... voids) {
            return signIn();
        }

        /**
         * Runs on the background thread. When no one is logged in, a session is prepared first,
         * and a failure there is wrapped and returned without trying the sign-in request.
         */
        public ApiResult<User> signIn() {
            if (!SessionManager.getInstance().isLoggedIn()) {
                ApiResult<?> prepared = ApiClient.getInstance().prepareSession();
                if (!prepared.success) {
                    return ApiResult.failure(prepared);
                }
            }
            ApiClient client = ApiClient.getInstance();
            Requests.SignInRequest request = new Requests.SignInRequest(client.getAuthorization(), email, idToken,
                    clearSession);
            ApiResult<User> result = client.execute(client.service.signIn(ApiClient.appKey, request));
            if (result.success) {
                // keep the new security token
                client.securityToken = client.makeSecurityToken(result.data.token);
                client.preferences.edit().putString("security_token", client.securityToken).commit();
            }
            if (result.success) {
                // The user is stored only after the security token has been persisted, so a
                // successful result leaves both in place.
                SessionManager.getInstance().setUser(result.data);
            }
            return result;
        }
    }

    /**
     * Offers only accounts of type "com.google". The true flag always shows the chooser, even when
     * just one account exists. If no activity can handle the picker intent, a message dialog is
     * shown.
     */
    public void launchAccountPicker() {
        try {
            Intent accountPickerIntent = AccountPicker.newChooseAccountIntent(null, null,
                    new String[]{"com.google"}, true, null,
                    null, null, null);
            startActivityForResult(accountPickerIntent, 16223);
        } catch (ActivityNotFoundException e) {
            Dialogs.showMessage(this, getResources().getString(2131886529));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 16223 && resultCode == RESULT_OK) {
            String email = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
            GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .setAccountName(email)
                    .requestEmail()
                    .requestIdToken("YOUR_SERVER_CLIENT_ID.apps.googleusercontent.com")
                    .build();

            // An activity can auto-manage only one client per id, so the earlier client is
            // released before a new one is built. Failures while releasing it are ignored so the
            // new sign-in can still go ahead.
            if (googleApiClient != null) {
                try {
                    googleApiClient.stopAutoManage(this);
                    googleApiClient.disconnect();
                } catch (Exception e) {
                }
            }

            googleApiClient = new GoogleApiClient.Builder(this)
                    .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                    .enableAutoManage(this, new GoogleApiClient.OnConnectionFailedListener() {
                        @Override
                        public void onConnectionFailed(ConnectionResult connectionResult) {
                            Toaster.make(UserProfileActivity.this, 2131886242)
                                    .show();
                        }
                    })
                    .build();

            Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(googleApiClient);
            startActivityForResult(signInIntent, 16191);
        } else if (requestCode == 16191) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            if (result == null || !result.isSuccess()) {
                Toaster.makeText(this, getResources().getString(2131886242))
                        .show();
            } else {
                GoogleSignInAccount acc = result.getSignInAccount();
                if (acc != null) {
                    // Passes the deleteSession value captured in onCreate, not the login state at
                    // this moment.
                    startSignIn(this, acc.getEmail(), acc.getIdToken(), deleteSession);
                } else {
                    Toaster.makeText(this, getResources().getString(2131886523))
                            .show();
                }
            }
        }
    }

    /**
     * A missing session, or one whose id is zero or negative, leads to the login screen. For
     * example, an id of 0 shows LoginFragment. Otherwise SessionFragment is shown, and it receives
     * deleteSession under "delete_session".
     */
    public void showSessionScreen() {
        Session session = ApiClient.getInstance().getSession();
        if (session == null || session.getId() <= 0L) {
            d.o.a.a a = new d.o.a.a(fragmentManager);
            a.k(
                    2130837513,
                    2130837514);
            a.j(2131362199, new LoginFragment());
            a.d(LoginFragment.class.getName());
            a.e();
            return;
        }
        d.o.a.a a = new d.o.a.a(fragmentManager);
        a.k(
                2130837513,
                2130837514);
        Fragment fragment = new SessionFragment();
        Bundle arguments = new Bundle();
        arguments.putBoolean("delete_session", deleteSession);
        fragment.setArguments(arguments);
        a.j(2131362199, fragment);
        a.e();
    }

    public void showProfileFragment() {
        // pop the back stack down to the profile fragment, if it is there
        Fragment existing = fragmentManager.I(ProfileFragment.class.getName());
        if (existing != null) {
            int id = existing.getId();
            // A negative fragment id throws here. loadProfile catches exceptions from this method,
            // so in that path a bad id only skips showing the profile.
            if (id < 0) {
                throw new IllegalArgumentException("Bad id: " + id);
            }
            fragmentManager.c0(null, id, 0);
        }

        Fragment f = fragmentManager.H(2131362118);
        // An existing ProfileFragment is refreshed in place rather than replaced.
        if (f instanceof ProfileFragment) {
            ((ProfileFragment) f).refresh();
        } else {
            d.o.a.a a = new d.o.a.a(fragmentManager);
            a.h(2131362199, new ProfileFragment(), ProfileFragment.class.getName(), 2);
            a.e();
        }
    }

    public static class LoadProfileTask extends ApiTask<ApiResult<User>> {

        @Override
        public ApiResult<User> doInBackground(Void... voids) {
            return fetchProfile();
        }

        /**
         * Uses the same session-preparation guard as signIn. It then asks for the profile of the
         * user id stored in SessionManager and, on success, replaces that stored user with the
         * result.
         */
        public ApiResult<User> fetchProfile() {
            if (!SessionManager.getInstance().isLoggedIn()) {
                ApiResult<?> prepared = ApiClient.getInstance().prepareSession();
                if (!prepared.success) {
                    return ApiResult.failure(prepared);
                }
            }
            ApiClient client = ApiClient.getInstance();
            int userId = SessionManager.getInstance().user.id;
            ApiResult<User> result = client.execute(client.service.getProfile(userId, ApiClient.appKey,
                    client.getAuthorization()));
            if (result.success) {
                SessionManager.getInstance().setUser(result.data);
            }
            return result;
        }
    }

    /**
     * isAppStart changes only what happens on success: when it is true, the activity closes as
     * soon as the profile is stored; otherwise the profile screen is shown. Each call starts a new
     * task and overwrites profileTask.
     */
    public void loadProfile(boolean isAppStart) {
        mainView.showLoading(getString(2131886474));
        LoadProfileTask task = new LoadProfileTask();
        profileTask = task;
        task.callback = new ApiCallback<User>() {
            @Override
            public void onError(Throwable e, String message) {
                mainView.hideLoading();
                if (e instanceof UnknownHostException) {
                    try {
                        // The dialog is posted to the view. Its option at ordinal 0 retries with
                        // the same isAppStart, ordinal 1 opens Wi-Fi settings and then closes, and
                        // ordinal 2 closes.
                        mainView.post(() -> Dialogs.showConnectionError(UserProfileActivity.this,
                                (nDialog, nType) -> {
                                    switch (nType.ordinal()) {
                                        case 0:
                                            loadProfile(isAppStart);
                                            break;
                                        case 1:
                                            startActivity(new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS));
                                            // falls through: close after opening the settings
                                        case 2:
                                            UserProfileActivity.this.finish();
                                            break;
                                    }
                                }));
                        // Returning here keeps the activity open behind the dialog. If posting the
                        // dialog throws, control falls through to finish() below.
                        return;
                    } catch (Exception ignore) {
                    }
                } else {
                    Toaster.makeText(UserProfileActivity.this, message).show();
                }
                UserProfileActivity.this.finish();
            }

            @Override
            public void onSuccess(User result) {
                if (isAppStart) {
                    finish();
                    return;
                }
                mainView.hideLoading();
                try {
                    showProfileFragment();
                } catch (Exception ignore) {
                }
            }
        };
        // Started without a progress dialog, because mainView already shows the loading text.
        task.execute();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (googleApiClient != null) {
            try {
                googleApiClient.stopAutoManage(this);
                googleApiClient.disconnect();
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        int page = intent.getIntExtra("page", 0);

        if (!SessionManager.getInstance().isLoggedIn() || page == 0) {
            showMainFragment();
            return;
        }
        switch (page) {
            case 1:
                showSessionScreen();
                break;
            case 2:
                launchAccountPicker();
                break;
            case 3:
                loadProfile(false);
                break;
        }
    }

    public void showSettings() {
        d.o.a.a a = new d.o.a.a(fragmentManager);
        a.k(
                2130837513,
                2130837514);
        a.j(2131362199, new SettingsFragment());
        a.d(SettingsFragment.class.getName());
        a.e();
    }

    /**
     * Sends no "page" extra, so onNewIntent falls back to the main fragment.
     */
    public static void start(@NonNull Activity context) {
        context.startActivity(new Intent(context, UserProfileActivity.class));
    }

    public static void startAtPage(@NonNull Activity context, int page) {
        context.startActivity(new Intent(context, UserProfileActivity.class)
                .putExtra("page", page));
    }


    @Override
    public void finish() {
        // cancel(true) asks each running task to stop, including interrupting its thread, before
        // the activity closes.
        if (profileTask != null) {
            profileTask.cancel(true);
        }
        if (syncTask != null) {
            syncTask.cancel(true);
        }
        if (signInTask != null) {
            signInTask.cancel(true);
        }

        if (SessionManager.getInstance().isLoggedIn()) {
            super.finish();
        } else {
            // finishAffinity() also closes the activities below this one in the same task that
            // share its affinity.
            finishAffinity(); // not signed in: close the whole task
        }
    }

    @Override
    public void onBackPressed() {
        if (fragmentManager.K() == 0)
            finish();

        super.onBackPressed();
    }
}
