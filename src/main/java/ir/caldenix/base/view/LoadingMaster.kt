/*
 * Stacks a content view under an EmptyView and switches between them. showEmpty and showError hide
 * the content behind a message, showLoading shows the progress bar either alone or over the
 * visible content, and showContent hides the empty view. The content comes either from the
 * contentView attribute, looked up among the children after inflation, or from setContentView and
 * replaceContent at run time.
 */
package ir.caldenix.base.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import ir.caldenix.base.R
import L8.LoadCallback

/**
 * An [FrameLayout] contains two views; one [contentLayout] and one [emptyView]
 * To replace the [contentLayout] at run time use one below methods:
 *
 *    [setContentView]
 */
class LoadingMaster @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {

    private val binding: LoadCallback =
        LoadCallback.inflate(LayoutInflater.from(context), this)

    val emptyView: EmptyView
        get() = binding.emptyView

    private var contentView: View? = null

    val contentLayout: View?
        get() = contentView

    /**
     * Zero (DEFAULT_RES_ID) when the attribute is missing, in which case onFinishInflate looks up
     * no child.
     */
    private var contentLayoutId = 0

    init {
        context.obtainStyledAttributes(attrs, R.styleable.LoadingMaster).apply {
            contentLayoutId = getResourceId(R.styleable.LoadingMaster_contentView, DEFAULT_RES_ID)
            recycle()
        }
    }

    fun showEmpty(messageRes: Int, iconRes: Int = 0, buttonRes: Int = 0, action: (() -> Unit)? = null) {
        contentLayout?.visibility = View.INVISIBLE
        emptyView.visibility = VISIBLE
        emptyView.showMessageRes(messageRes, iconRes, buttonRes, action)
    }

    fun showError(e: Throwable, action: (() -> Unit)?) {
        contentLayout?.visibility = View.INVISIBLE
        emptyView.visibility = VISIBLE
        emptyView.showError(e, action)
    }

    fun showLoading(showTransparent: Boolean) {
        emptyView.visibility = VISIBLE
        emptyView.showLoading(null)
        // A transparent panel hides the content so only the progress bar shows; otherwise the
        // panel gets a color from resources and the content stays visible under it.
        if (showTransparent) {
            emptyView.setBackgroundColor(Color.TRANSPARENT)
            contentLayout?.visibility = View.INVISIBLE
        } else {
            emptyView.setBackgroundColor(
                ContextCompat.getColor(
                    context, 2131100683
                )
            )
            contentLayout?.visibility = View.VISIBLE
        }
    }

    fun replaceContent(view: View, layout: FrameLayout.LayoutParams?) {
        contentView?.let(::removeView)
        // Index 0 puts the new content below every other child, and bringToFront then keeps the
        // empty view on top; without layout params both sizes are wrap_content.
        addView(
            view,
            0,
            layout ?: FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
            )
        )
        contentView = view
        emptyView.bringToFront()
    }

    fun showContent() {
        emptyView.visibility = View.GONE
        contentLayout?.visibility = View.VISIBLE
    }

    fun setContentView(layoutId: Int) {
        val view = LayoutInflater.from(context).inflate(layoutId, this, false)
        replaceContent(view, null)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Content set before inflation finished is kept; findViewById can still give null when no
        // child has the id.
        if (contentLayout == null) {
            if (contentLayoutId != DEFAULT_RES_ID) {
                contentView = findViewById(contentLayoutId)
                emptyView.bringToFront()
            }
        }
    }

    companion object {
        const val DEFAULT_RES_ID = 0
    }
}
