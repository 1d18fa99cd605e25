/*
 * Routes a dialog's button presses for LoginFragment: the positive button resubmits the login, the
 * neutral button opens Wi-Fi settings, and any other button is ignored.
 */
package app.profile

import android.content.DialogInterface
import app.routing.openWifiSettings

class AuthenticatorDialogListener(
    private val activity: LoginFragment
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        when (which) {
            DialogInterface.BUTTON_POSITIVE ->
                activity.submitLogin()
            DialogInterface.BUTTON_NEUTRAL ->
                openWifiSettings(activity.activity)
        }
    }
}
