/*
 * Reacts to every broadcast it receives, without checking the intent's action, by having the
 * shared session schedule the reminder and then the sync.
 */
package ir.caldenix.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import ir.caldenix.app.AppSession;

public class AutoStart extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        AppSession.getInstance().scheduleReminder();
        AppSession.getInstance().scheduleSync();
    }
}
