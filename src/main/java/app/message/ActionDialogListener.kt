package app.message

import android.content.Context
import android.content.DialogInterface

/**
 * Positive button of a MESSAGE_DIALOG: runs the nested action, if the message carried one.
 */
class ActionDialogListener(
    val action: ContentAction?,
    val context: Context,
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        action?.execute(context)
    }
}
