/*
 * Handles dialog button clicks for two screens chosen by kind. For kind 0, a positive click opens
 * RegisterMobileBottomSheet on the profile activity. Any other kind calls openWebViewUpdate on
 * target as a SessionWebActivity, whichever button was pressed.
 */
package app.profile

import android.content.DialogInterface
import android.os.Bundle
import ir.caldenix.profile.ui.ProfileFragment
import ir.caldenix.profile.ui.RegisterMobileBottomSheet
import app.routing.openWebViewUpdate
import app.payment.SessionWebActivity

class ProfileRegisterDialogListener(
    val target: Any,
    val kind: Int,
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        when (kind) {
            0 -> {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    val fragManager = (target as ProfileFragment).activity.supportFragmentManager
                    // Looking up the tag keeps a second sheet from being stacked when one is
                    // already showing.
                    if (fragManager.findFragmentByTag("RegisterMobileBottomSheet") !is RegisterMobileBottomSheet) {
                        val sheet = RegisterMobileBottomSheet()
                        sheet.arguments = Bundle()
                        sheet.show(fragManager, "RegisterMobileBottomSheet")
                    }
                }
            }
            else -> openWebViewUpdate(target as SessionWebActivity)
        }
    }
}
