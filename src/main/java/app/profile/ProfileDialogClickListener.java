/*
 * Handles a button press in the verify-mobile dialog. On the positive button it asks the fragment
 * to request activation, passing the mobile number, country and token captured at construction.
 */
package app.profile;

import android.content.DialogInterface;

import ir.caldenix.profile.ui.VerifyMobileFragment;

public final class ProfileDialogClickListener implements DialogInterface.OnClickListener {

    public final VerifyMobileFragment dialog;
    public final String mobile;
    public final String country;
    public final String token;

    public ProfileDialogClickListener(VerifyMobileFragment dialog, String mobile, String country, String token) {
        this.dialog = dialog;
        this.mobile = mobile;
        this.country = country;
        this.token = token;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        // Only the positive button acts; negative, neutral or any other value of which does
        // nothing, and the leading true is passed to requestActivation unchanged.
        if (which == DialogInterface.BUTTON_POSITIVE) dialog.requestActivation(true, mobile, country, token);
    }
}
