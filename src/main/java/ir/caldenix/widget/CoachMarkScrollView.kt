/*
 * Scroll view whose measured height never exceeds 60% of the screen height; for example, a 2000 px
 * tall screen allows at most 1200 px.
 */
package ir.caldenix.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.core.widget.NestedScrollView
import utils.ResourceColors

open class CoachMarkScrollView : NestedScrollView {
    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    /**
     * Final, so subclasses cannot lift the cap. The parent's height spec is discarded, so even an
     * exact height becomes this AT_MOST bound.
     */
    public final override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Limit the height to 60% of the screen height.
        super.onMeasure(
            widthMeasureSpec,
            View.MeasureSpec.makeMeasureSpec(
                (ResourceColors.getScreenSize(context).y * 0.6f).toInt(),
                View.MeasureSpec.AT_MOST,
            ),
        )
    }
}
