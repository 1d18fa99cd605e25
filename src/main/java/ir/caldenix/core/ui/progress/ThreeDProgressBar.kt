package ir.caldenix.core.ui.progress

import android.animation.Animator
import android.content.Context
import android.util.AttributeSet
import android.widget.ProgressBar

/**
 * Horizontal progress bar; animator holds a running progress animation, cleared by
 * app.ui.progress.ProgressBarAnimatorListener when it ends.
 */
open class ThreeDProgressBar @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = android.R.attr.progressBarStyleHorizontal
) : ProgressBar(context, attrs, defStyleAttr) {
    @JvmField
    var animator: Animator? = null
}
