package ir.caldenix.glossary.ui

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

/** Asks for the soft keyboard on view (flag 1 is SHOW_IMPLICIT). */
fun Activity.showImeForView(view: View) {
    (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
}
