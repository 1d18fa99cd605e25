/*
 * Makes an EditText that, while selectionLocked is true (the default), keeps the caret at the end
 * of the text and refuses to start action modes such as the copy and paste bar. setSelectionLocked
 * switches both behaviours together.
 */
package ir.caldenix.base.widget

import android.content.Context
import android.util.AttributeSet
import android.view.ActionMode
import android.widget.EditText

class EditTextEx @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    EditText(
        context,
        attrs,
        android.R.attr.editTextStyle
    ) {
    private var selectionLocked: Boolean = true

    // while locked, the cursor is kept at the end of the text
    override fun onSelectionChanged(selStart: Int, selEnd: Int) {
        var s = text?.length ?: 0

        // Example: with text "abc", a tap at index 1 gives s = 3 and calls setSelection(3). That
        // call re-enters this method with (3,3), which passes through to super. The return skips
        // super for the rejected position.
        if(selectionLocked && (selStart != s || selEnd != s)) {
            setSelection(s)
            return
        }

        super.onSelectionChanged(selStart, selEnd)
    }

    override fun startActionMode(callback: ActionMode.Callback?, type: Int): ActionMode? {
        return if(selectionLocked)
            // Returning null means no action mode is shown.
            null
        else super.startActionMode(callback, type)
    }

    fun setSelectionLocked(lock: Boolean) {
        selectionLocked = lock
    }
}
