package app.task;

import android.content.Context;
import android.os.Build;

import app.account.UserAccount;
import app.account2.ActivationTime;
import app.util4.AppUtils;
import app.task2.AsyncTask2;
import app.task2.AuthResult;
import app.version.AppVersionProvider;

import ir.caldenix.data.CaldeNixApi;
import ir.caldenix.data.WebService;

/**
 * Asks the server to text an activation code to a mobile number; the result is the activation
 * plan (code length, time until a new code may be asked, request token).
 */
public final class MobileRegistrationTask extends AsyncTask2<Void, Void, AuthResult<ActivationTime>> {

    public final String mobile;

    public MobileRegistrationTask(String mobile) {
        this.mobile = mobile;
    }

    @Override
    public AuthResult<ActivationTime> doInBackground(Void... voids) {
        WebService webService = WebService.Holder.INSTANCE;
        Context context = webService.context;
        // Same fixed client fields and device ID header as the activation that follows.
        return webService.call(webService.api.requestMobileCode(
                "AndroidApp_nF3", String.valueOf(178), String.valueOf(Build.VERSION.SDK_INT),
                AppUtils.getDeviceName(), UserAccount.Companion.getInstance().getDeviceId(),
                AppVersionProvider.getAppVersion(context),
                new CaldeNixApi.RequestActivationCodeParam(mobile, null)));
    }
}
