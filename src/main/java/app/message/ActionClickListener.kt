package app.message

import android.content.Context
import android.content.DialogInterface

/**
 * Button listener of a MESSAGE_MODAL_DIALOG. The dialog hands every button to one listener, so
 * only the positive button runs the nested action.
 */
class ActionClickListener(
    val callback: ContentAction?,
    val context: Context,
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            callback?.execute(context)
        }
    }
}
