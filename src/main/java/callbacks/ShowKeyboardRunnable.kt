package callbacks

import android.view.View
import android.widget.EditText

/**
 * Posted when a custom keyboard is attached to a field: focuses the field and shows the keyboard
 * in place of the system one.
 */
class ShowKeyboardRunnable(
    private val editText: EditText,
    private val keyboardView: View,
) : Runnable {
    override fun run() {
        editText.requestFocus()
        keyboardView.visibility = View.VISIBLE
    }
}
