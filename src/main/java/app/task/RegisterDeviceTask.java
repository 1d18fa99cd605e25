/*
 * Sends a login request identified only by this device, with no user credentials involved. The
 * request body holds the Android id, advertising id and network check result. The call also
 * carries fixed client values, the SDK level, device name and app version, but unlike the
 * activation tasks no stored device id.
 */
package app.task;

import android.content.Context;
import android.os.Build;

import app.connectivity.NetworkChecker;
import app.util4.AppUtils;
import app.image.loader.DeviceUtils;
import app.task2.AsyncTask2;
import app.task2.AuthResult;
import app.version.AppVersionProvider;

import app.account2.UserProfile;
import ir.caldenix.data.CaldeNixApi;
import ir.caldenix.data.WebService;

public final class RegisterDeviceTask extends AsyncTask2<Void, Void, AuthResult<UserProfile>> {
    @Override
    public AuthResult<UserProfile> doInBackground(Void... params) {
        WebService webService = WebService.Holder.INSTANCE;
        Context context = webService.context;
        CaldeNixApi.LoginParam param = getDeviceId(context);
        return webService.call(webService.api.login("AndroidApp_nF3", String.valueOf(178),
                String.valueOf(Build.VERSION.SDK_INT), AppUtils.getDeviceName(),
                AppVersionProvider.getAppVersion(context), param));
    }

    /**
     * Returns the login request body, not a device id, and builds it anew on each call.
     */
    private CaldeNixApi.LoginParam getDeviceId(Context context) {
        return new CaldeNixApi.LoginParam(DeviceUtils.INSTANCE.getAndroidId(context),
                DeviceUtils.INSTANCE.getAdvertisingId(context), new NetworkChecker(context).check());

    }


}
