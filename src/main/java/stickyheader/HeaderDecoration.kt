/*
 * Places a header view above each row that begins a group. getItemOffsets and onDrawOver both ask
 * startsGroup whether a row begins a group, then call header to bind, measure and lay out that
 * group's view. getItemOffsets reserves the header's height above the row, and onDrawOver paints
 * the header into that gap. One holder per group id is cached in headers and shared by both
 * passes.
 */
package stickyheader

import android.graphics.Canvas
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Draws a header above the first row of each group of [adapter] (the top row on screen, so in a
 * reversed list the row with the higher position) and leaves room for it above that row.
 */
class HeaderDecoration<VH : RecyclerView.ViewHolder>(
    private val adapter: HeaderAdapter<VH>,
) : RecyclerView.ItemDecoration() {

    /**
     * Keyed by group id; a holder is created the first time its id is seen and is never removed.
     */
    private val headers = HashMap<Long, VH>()

    private fun startsGroup(parent: RecyclerView, position: Int): Boolean {
        val id = adapter.getHeaderId(position)
        // A negative id means the row has no header, so it never starts a group.
        if (id < 0) return false
        val reversed = (parent.layoutManager as? LinearLayoutManager)?.reverseLayout == true
        // The row drawn above comes first on screen: above position 5 is 4 in a normal list but 6
        // in a reversed one.
        val above = if (reversed) position + 1 else position - 1
        val count = parent.adapter?.itemCount ?: 0
        // A row with no neighbour above always starts a group; position 0 in a normal list gives
        // above = -1.
        return above < 0 || above >= count || adapter.getHeaderId(above) != id
    }

    private fun header(parent: RecyclerView, position: Int): View {
        val id = adapter.getHeaderId(position)
        val holder = headers.getOrPut(id) { adapter.createHeaderViewHolder(parent) }
        adapter.bindHeaderViewHolder(holder, position)
        val view = holder.itemView
        if (view.layoutParams == null) {
            view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        // Width is fixed to the list's width and height left open, so the header wraps its
        // content; getChildMeasureSpec subtracts padding, e.g. width 1080 with 16 + 16 padding and
        // MATCH_PARENT measures exactly 1032.
        val widthSpec = View.MeasureSpec.makeMeasureSpec(parent.width, View.MeasureSpec.EXACTLY)
        val heightSpec = View.MeasureSpec.makeMeasureSpec(parent.height, View.MeasureSpec.UNSPECIFIED)
        view.measure(
            ViewGroup.getChildMeasureSpec(widthSpec, parent.paddingLeft + parent.paddingRight, view.layoutParams.width),
            ViewGroup.getChildMeasureSpec(heightSpec, parent.paddingTop + parent.paddingBottom, view.layoutParams.height),
        )
        // Laid out at the origin so onDrawOver can position it just by translating the canvas.
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)
        return view
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position != RecyclerView.NO_POSITION && startsGroup(parent, position)) {
            // This gap matches the measured header height, which is the space onDrawOver draws
            // into.
            outRect.top = header(parent, position).height
        }
    }

    override fun onDrawOver(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(child)
            // Rows being removed report NO_POSITION and get no header.
            if (position == RecyclerView.NO_POSITION || !startsGroup(parent, position)) continue
            val view = header(parent, position)
            canvas.save()
            // The header's bottom meets the row's top: a row at top 300 with a 48 px header draws
            // it from y 252.
            canvas.translate(parent.paddingLeft.toFloat(), (child.top - view.height).toFloat())
            view.draw(canvas)
            canvas.restore()
        }
    }
}
