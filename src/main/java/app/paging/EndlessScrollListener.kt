/*
 * Triggers page loads as a RecyclerView is scrolled near its end. On first use onScrolled takes
 * the layout manager from the view. It works out a visible threshold once, from the first and last
 * partly visible children, and calls onLoadMore when the remaining items fit within that
 * threshold. The loading flag and previousTotal act as a gate: after a request, no new one fires
 * until the item count grows past the last recorded total. findChildInRange caches an
 * OrientationHelper that matches the layout manager's scroll direction.
 */
package app.paging

import android.view.View
import androidx.recyclerview.widget.OrientationHelper
import androidx.recyclerview.widget.RecyclerView

abstract class EndlessScrollListener : RecyclerView.OnScrollListener() {
    @JvmField
    var currentPage: Int = DEFAULT_STARTING_PAGE_INDEX

    @JvmField
    var previousTotal: Int = 0

    lateinit var layoutManager: RecyclerView.LayoutManager

    @JvmField
    var orientationHelper: OrientationHelper? = null

    @JvmField
    var isHorizontal: Boolean = false

    @JvmField
    var totalItemCount: Int = 0

    @JvmField
    var visibleItemCount: Int = 0

    /**
     * A value of -1 means not yet known; onScrolled then measures it once and stores it.
     */
    @JvmField
    var visibleThreshold = -1

    @JvmField
    val enabled = true

    /**
     * Starts true, so nothing loads until the first batch of items arrives.
     */
    @JvmField
    var loading: Boolean = true

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        if (!enabled) {
            return
        }
        if (!this::layoutManager.isInitialized) {
            this.layoutManager = recyclerView.layoutManager
                ?: throw RuntimeException("A LayoutManager is required")
        }
        var visibleThreshold = this.visibleThreshold
        if (visibleThreshold == -1) {
            val lastChild = findChildInRange(recyclerView.childCount - 1, -1)
            val lastChildPos = if (lastChild == null) -1 else recyclerView.getChildAdapterPosition(lastChild)
            val threshold2 = findChildInRange(0, layoutManager.childCount)
            val firstChildPos = if (threshold2 == null) -1 else recyclerView.getChildAdapterPosition(threshold2)
            // The threshold is the span of adapter positions across the visible children. For
            // example, last visible at 14 and first at 5 gives 9.
            visibleThreshold = lastChildPos - firstChildPos
            this.visibleThreshold = visibleThreshold
        }
        this.visibleItemCount = recyclerView.childCount
        this.totalItemCount = this.layoutManager.itemCount
        val threshold3 = findChildInRange(0, this.layoutManager.childCount)
        val firstVisibleItem = if (threshold3 == null) -1 else recyclerView.getChildAdapterPosition(threshold3)
        // The item count grew since the last request, so the pending load counts as done.
        if (this.loading && this.totalItemCount > this.previousTotal) {
            this.loading = false
            this.previousTotal = this.totalItemCount
        }
        // For example, 50 items, 10 child views, first visible at 38 and threshold 5: 40 <= 43, so
        // the next page is requested.
        if (!this.loading && this.totalItemCount - this.visibleItemCount <= firstVisibleItem + visibleThreshold) {
            this.currentPage += 1
            onLoadMore()
            this.loading = true
        }
    }

    /** Starts paging over: back to the first page, no known total, waiting for the first load. */
    fun reset() {
        currentPage = DEFAULT_STARTING_PAGE_INDEX
        previousTotal = 0
        loading = true
    }

    /**
     * Walks the layout manager's children from start toward end, with end excluded, stepping up or
     * down. Returns the first child that overlaps the helper's padded area, or null when none
     * does. A start above end, as in onScrolled's call with childCount - 1 and -1, scans backward
     * to find the last visible child.
     */
    fun findChildInRange(start: Int, end: Int): View? {
        // The helper is rebuilt whenever canScrollHorizontally() differs from the cached isHorizontal, or when none
        // exists yet.
        if (this.layoutManager.canScrollHorizontally() != this.isHorizontal || this.orientationHelper == null) {
            this.isHorizontal = layoutManager.canScrollHorizontally()
            this.orientationHelper = if (isHorizontal) OrientationHelper.createHorizontalHelper(this.layoutManager) else OrientationHelper.createVerticalHelper(
                layoutManager
            )
        }
        val newChismProviderHelper = this.orientationHelper ?: return null
        val start2 = newChismProviderHelper.startAfterPadding
        val end2 = newChismProviderHelper.endAfterPadding
        val next = if (end > start) 1 else -1
        var position = start
        while (position != end) {
            val findViewByPosition = layoutManager.getChildAt(position)
            if (findViewByPosition != null) {
                val childStart = newChismProviderHelper.getDecoratedStart(findViewByPosition)
                val childEnd = newChismProviderHelper.getDecoratedEnd(findViewByPosition)
                // A view counts as soon as any part of it lies strictly between the helper's start and
                // end bounds.
                if (childStart < end2 && childEnd > start2) {
                    return findViewByPosition
                }
            }
            position += next
        }
        return null
    }

    abstract fun onLoadMore()

    private companion object {
        const val DEFAULT_STARTING_PAGE_INDEX = 0
    }
}
