package app.account;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;

import java.util.Date;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

import app.account2.Subscription;
import app.account2.UserProfile;
import app.task.FetchConfigTask;
import app.task2.ResultCallback;
import ir.caldenix.R;
import ir.caldenix.base.app.AppContext;

/**
 * The signed-in account, kept by Android's AccountManager under the type "caldenix.ir": the
 * profile (as JSON in the account's user data), the auth token (token type "CaldeNix") and the
 * refresh token. Changes are posted on the default EventBus: AuthStateEvent on a login, a profile
 * change or dropped tokens, LogoutEvent on a logout, SubscriptionChangedEvent when the status
 * changes.
 */
public final class UserAccount {
    public static final String ACCOUNT_TYPE = "caldenix.ir";
    public static final String AUTH_TOKEN_TYPE = "CaldeNix";
    public static final String ACCOUNT_NAME = "CaldeNix";

    private static final String KEY_USER = "user_profile";
    private static final String KEY_REFRESH_TOKEN = "refresh_token";
    private static final String KEY_DEVICE_ID = "device_id";
    private static final String KEY_LAST_SYNC_TIME = "last_sync_time";
    private static final long SYNC_INTERVAL_MILLIS = 24 * 3600000L;

    public static final UserAccount instance = new UserAccount();
    public static final Holder holder = new Holder();
    public static final Holder profileHolder = holder;
    public static final Holder Companion = holder;

    public final AtomicBoolean logoutInProgress = new AtomicBoolean(false);

    private final Gson gson = new Gson();
    private String cachedJson;
    private UserProfile cachedUser;
    private SubscriptionStatus status = SubscriptionStatus.NOT_SUBSCRIBED;

    private UserAccount() {
    }

    public static UserAccount getInstance() {
        return instance;
    }

    public static UserAccount get() {
        return instance;
    }

    private static Context context() {
        return AppContext.Companion.getAppContext().getApplicationContext();
    }

    public AccountManager getAccountManager() {
        return AccountManager.get(context());
    }

    /** The app's account, or null when none has been added. */
    public Account getAccount() {
        Account[] accounts = getAccountManager().getAccountsByType(ACCOUNT_TYPE);
        return accounts.length > 0 ? accounts[0] : null;
    }

    public synchronized UserProfile getUser() {
        Account account = getAccount();
        String json = account != null ? getAccountManager().getUserData(account, KEY_USER) : null;
        if (json == null) {
            cachedJson = null;
            cachedUser = null;
        } else if (!json.equals(cachedJson)) {
            cachedUser = gson.fromJson(json, UserProfile.class);
            cachedJson = json;
        }
        return cachedUser;
    }

    /**
     * Stores the profile; the first profile adds the account. Tokens and the device id that come
     * with the profile are stored too.
     */
    public void setUser(UserProfile user) {
        UserProfile oldUser;
        synchronized (this) {
            oldUser = getUser();
            AccountManager accountManager = getAccountManager();
            Account account = getAccount();
            if (account == null) {
                if (user == null) return;
                account = new Account(ACCOUNT_NAME, ACCOUNT_TYPE);
                accountManager.addAccountExplicitly(account, null, null);
            }
            accountManager.setUserData(account, KEY_USER, user != null ? gson.toJson(user) : null);
            if (user != null) {
                if (user.getAccessToken() != null) {
                    accountManager.setAuthToken(account, AUTH_TOKEN_TYPE, user.getAccessToken());
                }
                if (user.getRefreshToken() != null) {
                    accountManager.setUserData(account, KEY_REFRESH_TOKEN, user.getRefreshToken());
                }
                if (user.getDeviceId() != null && user.getDeviceId().getUid() != null) {
                    preferences().edit().putString(KEY_DEVICE_ID, user.getDeviceId().getUid()).apply();
                }
            }
        }
        updateStatus();
        int code = oldUser != null && oldUser.equals(user) ? AuthStateEvent.PROFILE_UPDATED : AuthStateEvent.LOGGED_IN;
        EventBus.getDefault().post(new AuthStateEvent(code));
    }

    public String getAuthToken() {
        Account account = getAccount();
        return account != null ? getAccountManager().peekAuthToken(account, AUTH_TOKEN_TYPE) : null;
    }

    public void setAuthToken(String authToken) {
        Account account = getAccount();
        if (account != null) {
            getAccountManager().setAuthToken(account, AUTH_TOKEN_TYPE, authToken);
        }
    }

    public String getRefreshToken() {
        Account account = getAccount();
        return account != null ? getAccountManager().getUserData(account, KEY_REFRESH_TOKEN) : null;
    }

    /** The id the server gave this device, or until then one made here and kept. */
    public synchronized String getDeviceId() {
        SharedPreferences preferences = preferences();
        String deviceId = preferences.getString(KEY_DEVICE_ID, null);
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString();
            preferences.edit().putString(KEY_DEVICE_ID, deviceId).apply();
        }
        return deviceId;
    }

    private static SharedPreferences preferences() {
        return context().getSharedPreferences("user_account", Context.MODE_PRIVATE);
    }

    /** A profile and an auth token are stored. */
    public boolean isLoggedIn() {
        String token = getAuthToken();
        return getUser() != null && token != null && !token.isEmpty();
    }

    /** The stored profile is registered with a mobile number or a Google account. */
    public boolean isActive() {
        UserProfile user = getUser();
        return user != null && user.getHasContact();
    }

    public boolean isSubscribed() {
        return getStatus().isSubscribed();
    }

    public synchronized SubscriptionStatus getStatus() {
        return status;
    }

    /** Whole hours until the subscription ends, 0 once it has ended, -1 without a subscription. */
    public long getRemainingHours() {
        Date until = subscribedUntil(getUser());
        if (until == null) return -1;
        return Math.max(0L, (until.getTime() - System.currentTimeMillis()) / 3600000L);
    }

    private static Date subscribedUntil(UserProfile user) {
        Subscription subscription = user != null ? user.getSubscription() : null;
        return subscription != null ? subscription.getSubscribedUntil() : null;
    }

    /**
     * Works the status out from the stored subscription and the clock. A clock earlier than the
     * account's registration time has been set back, and gives VIOLATED.
     */
    public void updateStatus() {
        UserProfile user = getUser();
        Date until = subscribedUntil(user);
        long now = System.currentTimeMillis();
        SubscriptionStatus newStatus;
        if (user != null && user.getRegisterTime() != null && now < user.getRegisterTime().getTime()) {
            newStatus = SubscriptionStatus.VIOLATED;
        } else if (until == null) {
            newStatus = SubscriptionStatus.NOT_SUBSCRIBED;
        } else if (until.getTime() > now) {
            newStatus = SubscriptionStatus.SUBSCRIBED;
        } else {
            newStatus = SubscriptionStatus.EXPIRED;
        }
        boolean changed;
        synchronized (this) {
            changed = newStatus != status;
            status = newStatus;
        }
        if (changed) {
            EventBus.getDefault().post(new SubscriptionChangedEvent(newStatus));
        }
    }

    /**
     * Returns true when the user may open a paid item. Otherwise the subscriptions screen opens
     * with the extras and the source screen, and false is returned.
     */
    public boolean showPaywallIfNeeded(Activity activity, String source, Bundle extras) {
        updateStatus();
        if (isSubscribed()) {
            return true;
        }
        Intent intent = new Intent().setClassName(activity, "ir.caldenix.subscription.ui.SubscriptionsActivity");
        if (extras != null) intent.putExtras(extras);
        intent.putExtra("source", source);
        activity.startActivity(intent);
        return false;
    }

    /** The account is signed in and its profile was last synced (sync.SyncTask) a day or more ago. */
    public boolean needsSync() {
        if (!isLoggedIn()) return false;
        long last = preferences().getLong(KEY_LAST_SYNC_TIME, 0L);
        return System.currentTimeMillis() - last >= SYNC_INTERVAL_MILLIS;
    }

    public void setLastSyncTime(long time) {
        preferences().edit().putLong(KEY_LAST_SYNC_TIME, time).apply();
    }

    /** Asks whether to sign out; data not yet synced is lost with the account. */
    public void showDialog(Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.account_logout_title)
                .setMessage(R.string.account_logout_message)
                .setPositiveButton(R.string.account_logout, (dialog, which) -> logoutAccount(activity))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * Tells the server first (FetchConfigTask, users/logout, sent with the tokens it knows); when it has answered,
     * or failed, removes the account and its tokens, then posts LogoutEvent.
     */
    public void logoutAccount(Activity activity) {
        if (!logoutInProgress.compareAndSet(false, true)) {
            return;
        }
        FetchConfigTask task = new FetchConfigTask();
        task.callback = new ResultCallback<Void>() {
            @Override
            public void onFinish() {
                try {
                    clearUserData(UserAccount.this, true);
                } finally {
                    logoutInProgress.set(false);
                }
                EventBus.getDefault().post(new LogoutEvent());
            }
        };
        task.execute(activity);
    }

    /**
     * Drops the auth and refresh tokens. With removeAccount the account and its profile go too;
     * without it the profile stays (the user signs in again as that profile) and an
     * AuthStateEvent with TOKENS_CLEARED is posted.
     */
    public static void clearUserData(UserAccount userAccount, boolean removeAccount) {
        synchronized (userAccount) {
            AccountManager accountManager = userAccount.getAccountManager();
            Account account = userAccount.getAccount();
            if (account != null) {
                String token = accountManager.peekAuthToken(account, AUTH_TOKEN_TYPE);
                if (token != null) accountManager.invalidateAuthToken(ACCOUNT_TYPE, token);
                accountManager.setAuthToken(account, AUTH_TOKEN_TYPE, null);
                accountManager.setUserData(account, KEY_REFRESH_TOKEN, null);
                if (removeAccount) {
                    accountManager.removeAccountExplicitly(account);
                }
            }
        }
        userAccount.updateStatus();
        if (!removeAccount) {
            EventBus.getDefault().post(new AuthStateEvent(AuthStateEvent.TOKENS_CLEARED));
        }
    }

    public enum SubscriptionStatus {
        SUBSCRIBED, NOT_SUBSCRIBED, EXPIRED, VIOLATED;

        public boolean isSubscribed() {
            return this == SUBSCRIBED;
        }
    }

    public static final class AuthStateEvent {
        public static final int LOGGED_IN = 1;
        public static final int PROFILE_UPDATED = 2;
        public static final int TOKENS_CLEARED = 4;

        private final int statusCode;

        public AuthStateEvent(int statusCode) {
            this.statusCode = statusCode;
        }

        public int getStatusCode() {
            return statusCode;
        }
    }

    public static final class LogoutEvent {
    }

    public static final class SubscriptionChangedEvent {
        private final SubscriptionStatus status;

        public SubscriptionChangedEvent(SubscriptionStatus status) {
            this.status = status;
        }

        public SubscriptionStatus getStatus() {
            return status;
        }
    }

    /** The other spellings callers reach the account by: holder.get(), profileHolder.current(), Companion.getInstance(). */
    public static final class Holder {
        public UserAccount get() {
            return instance;
        }

        public UserAccount getInstance() {
            return instance;
        }

        public UserAccount current() {
            return instance;
        }
    }
}
