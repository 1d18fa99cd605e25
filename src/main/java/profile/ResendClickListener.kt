package profile

import android.view.View
import ir.caldenix.profile.ui.RegisterMobileBottomSheet

/** The add-mobile sheet's resend button: asks for a new code for the number of the last request. */
class ResendClickListener(private val sheet: RegisterMobileBottomSheet, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            0 -> sheet.requestCode(sheet.mobileNumber)
        }
    }
}
