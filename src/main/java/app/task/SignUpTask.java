/*
 * Sends a mobile activation request carrying a name, email, secret and subscription flag, and
 * returns the profile from the response. The body combines these inputs with the Android id,
 * advertising id and a network check. The call also passes fixed client values, the SDK level,
 * device name, the device id stored in UserAccount and the app version.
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

public final class SignUpTask extends AsyncTask2<Void, Void, AuthResult<UserProfile>> {

    public final String name;
    public final String email;
    public final String secret;
    public final boolean subscribed;

    /**
     * The flag comes first here but last in the request body, so callers must pass it before the
     * three strings.
     */
    public SignUpTask(boolean subscribed, String name, String email, String secret) {
        this.name = name;
        this.email = email;
        this.secret = secret;
        this.subscribed = subscribed;
    }

    @Override
    public AuthResult<UserProfile> doInBackground(Void... voids) {
        WebService webService = WebService.Holder.INSTANCE;
        Context context = webService.context;
        CaldeNixApi.MobileActivationParam param = new CaldeNixApi.MobileActivationParam(name, email, secret,
                DeviceUtils.INSTANCE.getAndroidId(context), DeviceUtils.INSTANCE.getAdvertisingId(context),
                new NetworkChecker(context).check(), subscribed);
        return webService.call(
                webService.api.activateMobile(
                        "AndroidApp_nF3", String.valueOf(178), String.valueOf(Build.VERSION.SDK_INT),
                        AppUtils.getDeviceName(), UserAccount.Companion.getInstance().getDeviceId(),
                        AppVersionProvider.getAppVersion(context),
                        param));
    }
}
