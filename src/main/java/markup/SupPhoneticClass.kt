/*
 * Applies a BaselineShiftSpan over the range; Span uses it for the "sup-phonetic" class name.
 */
package markup

import app.span.BaselineShiftSpan
import app.serialization.ClassStyle

import android.content.Context
import android.text.Editable
import android.text.Spanned

data object SupPhoneticClass : ClassStyle() {
    override fun toString() = "SupPhoneticClass"
    override fun apply(context: Context, sb: Editable, start: Int, end: Int) {
        sb.setSpan(BaselineShiftSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
}
