/*
 * Handles a button press in the register-mobile bottom sheet. On the positive button it asks the
 * sheet to activate, passing the mobile number, country and token captured at construction.
 */
package app.profile;

import android.content.DialogInterface;

import ir.caldenix.profile.ui.RegisterMobileBottomSheet;

public final class RegisterMobileClickListener2 implements DialogInterface.OnClickListener {

    public final RegisterMobileBottomSheet sheet;
    public final String mobile;
    public final String country;
    public final String token;

    public RegisterMobileClickListener2(RegisterMobileBottomSheet sheet, String mobile, String country, String token) {
        this.sheet = sheet;
        this.mobile = mobile;
        this.country = country;
        this.token = token;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        // Only the positive button acts; any other button value is ignored, and the leading true
        // is passed to activate unchanged.
        if (which == DialogInterface.BUTTON_POSITIVE) sheet.activate(true, mobile, country, token);
    }
}
