/*
 * Finishes the held activity each time the dialog it listens to is dismissed, however the
 * dismissal happened.
 */
package app.routing;

import android.content.DialogInterface;

import app.ui2.RootActivity;

public final class FinishOnDismissListener implements DialogInterface.OnDismissListener {

    public final RootActivity activity;

    public FinishOnDismissListener(RootActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        activity.finish();
    }
}
