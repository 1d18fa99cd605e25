/*
 * A dialog button handler whose kind chooses the action. Kind 0 treats target as a WebActivity and
 * passes it to Router.openWebViewUpdate, and any other kind cancels target as a FileDownloader2.
 * The pressed button is not checked, so every button runs the action.
 */
package app.web.listeners;

import app.routing.Router;
import android.content.DialogInterface;

import ir.caldenix.data.FileDownloader2;
import ir.caldenix.ui.web.WebActivity;

public final class WebDialogClickListener implements DialogInterface.OnClickListener {
    /**
     * Must match target's runtime type: 0 needs a WebActivity, and any other value needs a
     * FileDownloader2, or the cast throws ClassCastException.
     */
    public final int kind;
    public final Object target;

    public WebDialogClickListener(final Object target, final int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(final DialogInterface dialogInterface, final int which) {
        switch (this.kind) {
            case 0: {
                final int requestCode = WebActivity.REQUEST_CODE;
                Router.openWebViewUpdate((WebActivity)this.target);
                return;
            }
            default: {
                ((FileDownloader2)this.target).cancel();
            }
        }
    }
}
