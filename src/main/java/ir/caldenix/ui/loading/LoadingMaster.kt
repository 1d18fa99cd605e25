/*
 * Frame that stacks one content view under a LoadingView overlay and switches between content,
 * loading, error and message states. The content comes from setContentView or setContentLayout.
 * After inflation from XML, it can instead be a child whose id is given at attribute index 1. Each
 * state method sets the visibility of the overlay and the content together, and passes what the
 * overlay shows to LoadingView.
 */
package ir.caldenix.ui.loading

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import holders.LoadingMasterBinding
import colors.ColorResolver
import styling.ViewStyleables
import ir.caldenix.R

class LoadingMaster @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val binding = LoadingMasterBinding.inflate(LayoutInflater.from(context), this)

    var contentLayout: View? = null
        private set

    /**
     * Zero means no child id was given; onFinishInflate then leaves contentLayout unset.
     */
    private val contentResId: Int

    val emptyView: LoadingView get() = binding.emptyView

    init {
        val ta = context.obtainStyledAttributes(attrs, ViewStyleables.loadingMaster, 0, 0)
        contentResId = ta.getResourceId(1, 0)
        ta.recycle()
    }

    fun setContentView(layoutResId: Int) {
        // The parent is passed only for layout params, and the view isn't attached;
        // setContentLayout attaches it.
        val layout = LayoutInflater.from(context).inflate(layoutResId, this, false)
        setContentLayout(layout, null)
    }

    fun setContentLayout(layout: View, params: FrameLayout.LayoutParams?) {
        // Replaces any previous content instead of stacking it.
        contentLayout?.also(::removeView)
        // Index 0 places the content below the overlay in drawing order; without params it wraps
        // its content.
        addView(layout, 0, params ?: LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        contentLayout = layout
        // Keeps the overlay above the newly added content.
        binding.emptyView.bringToFront()
    }

    fun showContent() {
        emptyView.visibility = GONE
        contentLayout?.visibility = VISIBLE
    }

    fun setEmptyLoading(includeContainer: Boolean) {
        emptyView.visibility = VISIBLE
        emptyView.showLoading(null)
        if (includeContainer) {
            emptyView.setBackgroundColor(Color.TRANSPARENT)
            // INVISIBLE keeps the content's space in the layout, so the frame's size doesn't
            // change while loading.
            contentLayout?.visibility = INVISIBLE
        } else {
            // Without the container flag the content stays visible, and the overlay draws the
            // empty_background color over it.
            emptyView.setBackgroundColor(ColorResolver.getColor(context, R.color.empty_background))
            contentLayout?.visibility = VISIBLE
        }
    }

    /**
     * If exception is null, LoadingView.showError returns without changes, so the overlay becomes
     * visible with whatever it showed last.
     */
    fun showEmptyError(exception: Throwable?, action: (() -> Unit)? = null) {
        contentLayout?.visibility = INVISIBLE
        emptyView.visibility = VISIBLE
        emptyView.showError(exception, action)
    }

    fun showEmptyMessage(
        @StringRes message: Int,
        @DrawableRes icon: Int = 0,
        @StringRes actionText: Int = 0,
        action: (() -> Unit)? = null
    ) {
        contentLayout?.visibility = INVISIBLE
        emptyView.visibility = VISIBLE
        emptyView.showMessageRes(message, icon, actionText, action)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Applies only when no content was set in code before inflation finished.
        if (contentLayout == null && contentResId != 0) {
            contentLayout = findViewById(contentResId)
            binding.emptyView.bringToFront()
        }
    }
}
