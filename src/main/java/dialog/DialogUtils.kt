package dialog

import android.content.Context
import android.content.DialogInterface
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog

/** Small message dialogs. */
object DialogUtils {

    /**
     * Shows a dialog with a title, a message and two buttons (OK = positive, Cancel = negative);
     * [listener] hears which one is pressed.
     */
    @JvmStatic
    fun show(context: Context, @StringRes title: Int, @StringRes message: Int, listener: DialogInterface.OnClickListener): AlertDialog =
        AlertDialog.Builder(context)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(android.R.string.ok, listener)
            .setNegativeButton(android.R.string.cancel, listener)
            .show()
}
