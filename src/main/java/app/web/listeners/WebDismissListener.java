/*
 * Finishes the captured WebActivity whenever the dialog is dismissed, whatever caused the
 * dismissal.
 */
package app.web.listeners;

import android.content.DialogInterface;

import ir.caldenix.ui.web.WebActivity;

public final class WebDismissListener implements DialogInterface.OnDismissListener {

    public final WebActivity activity;

    public WebDismissListener(WebActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        final int requestCode = WebActivity.REQUEST_CODE;
        activity.finish();
    }
}
