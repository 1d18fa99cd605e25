package app.analytics;

import android.os.Bundle;
import android.text.TextUtils;
import app.analytics2.AppMeasurementImpl;
import app.analytics2.AppMeasurementSession;
import app.analytics2.ErrorReporter;
import app.analytics2.EventListener;
import app.analytics2.EventTask;

/**
 * [ListItemViewHolder]'s onEvent, moved unchanged: play-services-measurement's event logging that R8 merged
 * into the class. Nothing in the app registers it, so the file is kept out of the build (README, "Kept out").
 */
final class ListItemViewHolderLibraryBranches implements EventListener {
    public final Object holder;

    ListItemViewHolderLibraryBranches(Object holder) {
        this.holder = holder;
    }

    @Override // app.analytics2.EventListener
    public void onEvent(Bundle bundle, String str) {
        boolean empty = TextUtils.isEmpty(str);
        AppMeasurementImpl appMeasurementImpl = (AppMeasurementImpl) this.holder;
        if (empty) {
            AppMeasurementSession session = appMeasurementImpl.session;
            if (session != null) {
                ErrorReporter errorReporter = session.errorReporter;
                AppMeasurementSession.requireInitialized(errorReporter);
                errorReporter.errors.log("_err", "AppId not known when logging event");
            }
        } else {
            appMeasurementImpl.getScheduler().post(new EventTask(this, str, bundle));
        }
    }
}
