/*
 * Swaps the paint's typeface for a weighted one in both the measure and draw passes, so measured
 * widths match the drawn glyphs.
 */
package app.span

import androidx.core.graphics.TypefaceCompat
import android.content.Context
import android.graphics.Typeface
import android.text.TextPaint
import android.text.style.MetricAffectingSpan

/**
 * A span for changing the font weight of some text.
 */
class FontWeightSpan(
    private val context: Context,
    private val weight: Int
) : MetricAffectingSpan() {
    override fun updateDrawState(tp: TextPaint) {
        tp.typeface = tp.typeface.withWeight()
    }

    override fun updateMeasureState(tp: TextPaint) {
        tp.typeface = tp.typeface.withWeight()
    }

    /**
     * Builds a new typeface on every call and passes italic as false.
     */
    private fun Typeface?.withWeight() = TypefaceCompat.create(context, this, weight, false)
}
