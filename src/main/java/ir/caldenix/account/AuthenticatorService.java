/*
 * An Android service that creates its Authenticator in onCreate and returns that authenticator's
 * binder from onBind, so onBind depends on onCreate having run first.
 */
package ir.caldenix.account;

import account.Authenticator;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class AuthenticatorService extends Service {
    public Authenticator authenticator;

    @Override
    public final IBinder onBind(Intent intent) {
        return authenticator.getIBinder();
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        authenticator = new Authenticator(this);
    }
}
