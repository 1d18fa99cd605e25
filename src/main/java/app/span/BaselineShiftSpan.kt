package app.span

import android.text.TextPaint
import android.text.style.SuperscriptSpan

/**
 * Shifts the baseline by [shift] times the font's ascent.
 */
class BaselineShiftSpan : SuperscriptSpan() {
    private val shift = 0.5f
    /**
     * Ascent is negative, so the text moves up; += stacks with other shifts. Example: ascent -30
     * shifts by -15.
     */
    override fun updateDrawState(ds: TextPaint) {
        ds.baselineShift += (ds.ascent() * shift).toInt()
    }

    override fun updateMeasureState(textPaint: TextPaint) {
        textPaint.baselineShift += (textPaint.ascent() * shift).toInt()
    }
}
