package app.dialog2

import android.text.Editable
import android.text.TextWatcher

/** Re-checks the confirm button of the input dialog after every edit. */
internal class InputTextWatcher(private val dialog: InputDialog) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(s: Editable?) {
        dialog.updateButtonState()
    }
}
