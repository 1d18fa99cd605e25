/*
 * On dialog dismissal, calls Router.showPromotionFab for the held home activity, but only while
 * the current user account reports itself active; otherwise it does nothing.
 */
package app.routing;

import android.content.DialogInterface;

import app.account.UserAccount;
import ir.caldenix.ui.HomeActivity;

public final class HomeDismissListener implements DialogInterface.OnDismissListener {

    public final HomeActivity activity;

    public HomeDismissListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        if (UserAccount.Companion.getInstance().isActive())
            Router.showPromotionFab(activity);
    }
}
