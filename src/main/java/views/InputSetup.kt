package views

import android.view.View
import android.widget.EditText

/** Number and code fields read left to right, also in a right-to-left layout. */
fun setupInput(input: EditText) {
    input.textDirection = View.TEXT_DIRECTION_LTR
    input.layoutDirection = View.LAYOUT_DIRECTION_LTR
}
