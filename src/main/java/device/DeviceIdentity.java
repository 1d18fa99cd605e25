package device;

import android.content.Context;

import app.account.UserAccount;

/** This device's id: the one the server gave it, or until then the one made here and kept. */
public final class DeviceIdentity {
    public DeviceIdentity(Context context) {
    }

    public String getDeviceId() {
        return UserAccount.get().getDeviceId();
    }
}
