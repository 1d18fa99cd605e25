/*
 * Accepts the dialog click and does nothing with it.
 */
package deeplink;

import android.content.DialogInterface;

public final class CancelClickListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
    }
}
