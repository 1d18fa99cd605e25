package app.dialogs

import android.content.Context
import android.content.DialogInterface
import androidx.annotation.StringRes
import com.google.android.material.dialog.MaterialAlertDialogBuilder

/** The app's alert dialog: a message over a primary (positive) and a secondary (negative) button. */
class AppAlertDialogBuilder(context: Context) : MaterialAlertDialogBuilder(context) {

    fun setPrimaryButton(@StringRes text: Int, listener: DialogInterface.OnClickListener?): AppAlertDialogBuilder {
        setPositiveButton(text, listener)
        return this
    }

    fun setSecondaryButton(@StringRes text: Int, listener: DialogInterface.OnClickListener?): AppAlertDialogBuilder {
        setNegativeButton(text, listener)
        return this
    }
}
