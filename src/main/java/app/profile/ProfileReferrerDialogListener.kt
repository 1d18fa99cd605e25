package app.profile

import app.dialog2.InputDialog
import app.routing.ReferrerSender
import app.settings.AppSettings
import com.google.android.material.textfield.TextInputEditText
import ir.caldenix.profile.ui.ProfileFragment

/**
 * Answers the referral-code dialog of the profile screen. A prefilled code is already stored in
 * the settings; a typed one is stored here. ReferrerSender then sends the stored code and clears it
 * once the server took it.
 */
class ProfileReferrerDialogListener(
    val fragment: ProfileFragment,
    val prefilled: String?,
) : InputDialog.OnInputListener {
    override fun onInput(dialog: InputDialog, input: TextInputEditText) {
        val code = input.text?.toString()?.trim().orEmpty()
        if (code.isEmpty()) return
        if (code != prefilled) AppSettings.instance.referrerCode = code
        ReferrerSender.sendReferrer()
        dialog.dismiss()
    }
}
