/*
 * Sends an account activation request built from a username, password and remember-me flag, and
 * returns the resulting user profile. doInBackground takes the context from the shared WebService
 * and bundles the credentials with the Android id, advertising id and a network check into the
 * request body. It sends fixed client values alongside the body, plus the SDK level, device name,
 * the device id stored in UserAccount and the app version.
 */
package app.task;

import app.account.UserAccount;
import app.connectivity.NetworkChecker;
import app.util4.AppUtils;
import app.image.loader.DeviceUtils;
import app.task2.AsyncTask2;
import app.task2.AuthResult;
import app.version.AppVersionProvider;

import android.content.Context;
import android.os.Build;

import app.account2.UserProfile;
import ir.caldenix.data.CaldeNixApi;
import ir.caldenix.data.WebService;

public final class LoginTask extends AsyncTask2<Void, Void, AuthResult<UserProfile>> {

    public final String username;
    public final String password;
    public final boolean rememberMe;

    public LoginTask(String username, String password, boolean rememberMe) {
        this.username = username;
        this.password = password;
        this.rememberMe = rememberMe;
    }

    @Override
    public AuthResult<UserProfile> doInBackground(Void... voids) {
        WebService webService = WebService.Holder.INSTANCE;
        Context context = webService.context;
        // The network check and both identifier lookups are evaluated afresh every time
        // doInBackground runs, not when the task is constructed.
        CaldeNixApi.GMailActivationParam param = new CaldeNixApi.GMailActivationParam(username, password,
                DeviceUtils.INSTANCE.getAndroidId(context), DeviceUtils.INSTANCE.getAdvertisingId(context),
                new NetworkChecker(context).check(), rememberMe);
        return webService.call(webService.api.activateGmail(
                "AndroidApp_nF3", String.valueOf(178), String.valueOf(Build.VERSION.SDK_INT),
                AppUtils.getDeviceName(), UserAccount.Companion.getInstance().getDeviceId(),
                AppVersionProvider.getAppVersion(context), param));
    }

}
