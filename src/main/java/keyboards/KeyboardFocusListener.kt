package keyboards

import android.view.View

/** Shows the custom keyboard while its field has focus and hides it when the focus leaves. */
class KeyboardFocusListener(private val keyboardView: View) : View.OnFocusChangeListener {
    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        keyboardView.visibility = if (hasFocus) View.VISIBLE else View.GONE
    }
}
