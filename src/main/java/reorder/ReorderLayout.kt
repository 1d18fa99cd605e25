/*
 * A FlexboxLayout whose children can be reordered by long-press dragging. Each added child gets a
 * DragStartListener and the layout itself a DragReorderListener; these share touchStartX/Y,
 * draggedView and reorderEnabled as mutable state. getInsertIndex chooses a slot from pointer
 * coordinates and reorderChild moves the dragged view there under a short animated transition.
 */
package reorder

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import com.google.android.flexbox.FlexboxLayout
import androidx.transition.TransitionManager
import androidx.transition.AutoTransition

open class ReorderLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FlexboxLayout(context, attrs, defStyleAttr) {

    var touchStartX = 0f
    var touchStartY = 0f
    val dragThreshold = context.resources.displayMetrics.run {
        TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            8f,
            this
        )
    }
    var draggedView: View? = null
    var reorderEnabled = true
    val transitions = AutoTransition().apply { setDuration(100L) }

    init {
        clipChildren = false
        clipToPadding = false
        setOnDragListener(DragReorderListener(this))
    }

    final override fun onViewAdded(child: View) {
        super.onViewAdded(child)
        child.setOnLongClickListener(DragStartListener(this))
    }

    // Finds the insertion slot nearest to (x, y); children whose vertical span
    // does not contain y are heavily penalised so the current row is preferred.
    internal fun getInsertIndex(x: Float, y: Float): Int {
        val dragged = draggedView ?: return -1
        var bestIdx = -1
        var bestScore = Float.MAX_VALUE
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child === dragged) continue
            val cx = child.left + child.width / 2f
            val cy = child.top + child.height / 2f
            var vp = 0f
            if (y < child.top || y > child.bottom) vp = 1000000f
            val score = (x - cx) * (x - cx) + (y - cy) * (y - cy) + vp
            if (score < bestScore) {
                bestScore = score
                // Picks the slot before the child if the pointer is left of its centre, else
                // after; e.g. x 40 against a centre of 50 at index 2 gives slot 2.
                bestIdx = if (x < cx) i else i + 1
            }
        }
        // No candidate is found only when the dragged view is the sole child or there are no
        // children.
        if (bestIdx == -1) bestIdx = childCount - 1
        return bestIdx.coerceIn(0, childCount)
    }

    internal fun reorderChild(fromIdx: Int, toIdx: Int) {
        // End any running transitions on this layout before starting a new one
        TransitionManager.endTransitions(this)
        TransitionManager.beginDelayedTransition(this, transitions)
        // Removing the dragged view first shifts later indices down by one, so a forward target is
        // reduced; e.g. moving from 1 to slot 4 inserts at 3.
        val target = if (toIdx > fromIdx) toIdx - 1 else toIdx
        val dragged = draggedView ?: return
        removeView(dragged)
        addView(dragged, target.coerceIn(0, childCount))
    }

    internal fun childrenInOrder(): List<View> =
        (0 until childCount).map { getChildAt(it) }
}
