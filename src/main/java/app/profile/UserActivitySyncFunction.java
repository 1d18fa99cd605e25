/*
 * Observes WorkInfo updates for user-activity sync and mirrors them on a SettingSyncView. In one
 * state it shows the spinner; in every other state it stops the spinner and shows the last sync
 * date, formatted by the fragment.
 */
package app.profile;

import kotlin.jvm.functions.Function1;
import ir.caldenix.account.content.UserActivitySyncWorker;
import ir.caldenix.uikit.widget.setting.SettingSyncView;

import androidx.work.WorkInfo;
import kotlin.Unit;

import java.util.Date;
import java.util.UUID;

public final class UserActivitySyncFunction implements Function1 {
    public final SettingSyncView view;
    public final SyncSettingsFragment formatter;

    public UserActivitySyncFunction(final SettingSyncView view, final SyncSettingsFragment formatter) {
        this.view = view;
        this.formatter = formatter;
    }

    @Override
    public final Object invoke(final Object o) {
        final androidx.work.WorkInfo workInfo = (WorkInfo) o;
        // Ordinal 1 keeps the view in syncing mode; any other ordinal ends it and refreshes the
        // shown time.
        switch (workInfo.b.ordinal()) {
            default:
                this.view.setSyncing(false);
                final UUID syncId = ir.caldenix.account.content.UserActivitySyncWorker.syncId;
                // The date comes from the worker's companion, not from the WorkInfo passed in.
                final Date lastSyncDate = UserActivitySyncWorker.Companion.getLastSyncDate();
                this.view.setValue(this.formatter.buildSyncTimeText(lastSyncDate));
                break;
            case 1:
                this.view.setSyncing(true);
                break;
        }
        return Unit.INSTANCE;
    }
}
