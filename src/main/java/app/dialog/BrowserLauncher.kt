package app.dialog

import android.content.Context
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import ir.caldenix.R

/** The dialog shown when a request could not reach the server. */
object BrowserLauncher {

    /** No connection: the listener gets retry (positive), Wi-Fi settings (neutral) or close. */
    @JvmStatic
    fun launch(context: Context, listener: DialogInterface.OnClickListener) {
        AlertDialog.Builder(context)
            .setMessage(R.string.error_kind_connection_failed)
            .setPositiveButton(R.string.retry, listener)
            .setNeutralButton(R.string.login_wifi_settings, listener)
            .setNegativeButton(R.string.login_close, listener)
            .show()
    }
}
