// Stand-in for the sticky header decoration library's item decoration (imported as package
// `stickyheaders`), which no registry serves. Plain form for a vertical list: the first item of
// each header group gets its header above it, and the header of the group at the top is drawn at
// the top edge until the next group's header pushes it up.
package stickyheaders

import android.graphics.Canvas
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

class StickyHeaderDecoration(private val adapter: StickyHeaderAdapter) : RecyclerView.ItemDecoration() {

    private val headers = HashMap<Long, RecyclerView.ViewHolder>()

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        outRect.set(0, if (position != RecyclerView.NO_POSITION && startsGroup(position)) header(parent, position).height else 0, 0, 0)
    }

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(child)
            if (position == RecyclerView.NO_POSITION || (i > 0 && !startsGroup(position))) continue
            val header = header(parent, position)
            var top = child.top - header.height
            if (i == 0) {
                top = maxOf(top, 0)
                // The next group's header pushes this one up.
                val next = (1 until parent.childCount).map { parent.getChildAt(it) }
                    .firstOrNull { parent.getChildAdapterPosition(it).let { p -> p != RecyclerView.NO_POSITION && startsGroup(p) } }
                if (next != null) top = minOf(top, next.top - 2 * header.height)
            }
            c.save()
            c.translate(child.left.toFloat(), top.toFloat())
            header.draw(c)
            c.restore()
        }
    }

    private fun startsGroup(position: Int): Boolean =
        position == 0 || adapter.getHeaderId(position) != adapter.getHeaderId(position - 1)

    private fun header(parent: RecyclerView, position: Int): View {
        val holder = headers.getOrPut(adapter.getHeaderId(position)) { adapter.onCreateHeaderViewHolder(parent) }
        adapter.onBindHeaderViewHolder(holder, position)
        val view = holder.itemView
        val width = View.MeasureSpec.makeMeasureSpec(parent.width, View.MeasureSpec.EXACTLY)
        val height = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        val params = view.layoutParams ?: ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        view.measure(ViewGroup.getChildMeasureSpec(width, parent.paddingLeft + parent.paddingRight, params.width), height)
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)
        return view
    }
}
