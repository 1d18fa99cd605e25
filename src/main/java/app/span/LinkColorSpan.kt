/*
 * A clickable span drawn in the paint's link color, without ClickableSpan's default underline.
 */
package app.span

import android.text.TextPaint
import android.text.style.ClickableSpan

abstract class LinkColorSpan : ClickableSpan() {
    final override fun updateDrawState(ds: TextPaint) {
        ds.color = ds.linkColor
    }
}
