/*
 * Lets content scroll while keeping the view no taller than a fixed fraction of the screen height.
 */
package ir.caldenix.coachmark

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.core.widget.NestedScrollView
import screen.ScreenMetrics

class CoachMarkScrollView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.coachMarkScrollViewStyle
) : NestedScrollView(context, attrs, defStyleAttr) {
    /**
     * Fraction of screen height; a 2000 px tall screen gives a 1200 px cap.
     */
    private val defaultHeightPercent = 0.6f

    // Caps the height at a fraction of the screen height.
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val maxHeight = (ScreenMetrics.getScreenHeight(context) * defaultHeightPercent).toInt()
        val heightMode = View.MeasureSpec.AT_MOST
        // AT_MOST lets shorter content wrap; the parent's height spec is replaced, not combined.
        val newHeightMeasureSpec = View.MeasureSpec.makeMeasureSpec(maxHeight, heightMode)
        super.onMeasure(widthMeasureSpec, newHeightMeasureSpec)
    }
}
