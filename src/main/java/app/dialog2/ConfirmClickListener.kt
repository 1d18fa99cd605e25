package app.dialog2

import android.view.View
import app.databinding.InputDialogBinding

/** The confirm button of the input dialog: hands the input to the dialog's listener. */
internal class ConfirmClickListener(
    private val dialog: InputDialog,
    private val binding: InputDialogBinding,
) : View.OnClickListener {
    override fun onClick(v: View) {
        dialog.listener?.onInput(dialog, binding.input)
    }
}
