package device;

import android.content.Context;

import app.account.UserAccount;

/** This device's id: the one the server gave it, or until then the one made here and kept. */
public final class DeviceIdentity {
    private final Context context;

    public DeviceIdentity(Context context) {
        this.context = context.getApplicationContext();
    }

    public String getDeviceId() {
        return UserAccount.get().getDeviceId();
    }
}
