/*
 * Keeps a time range for a group of lesson items that only ever widens as parent or children
 * report ranges. It shows its lazily inflated LinearLayout only while the current time falls
 * inside that range, and children attach their own views to it through bindView.
 */
package app.lesson.block

import ir.caldenix.R
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import ir.caldenix.content.course.ui.LessonActivity
import learn.content.Grammar

open class GroupItemView(
    val activity: LessonActivity,
    block: Grammar.Block
) : BlockViewHolder<Grammar.Block>(block) {

    /**
     * End is set before parent and children are notified, which stops the echo: a child reporting
     * the same end back sees end >= end and returns. For example, range 100..200 given 50..300
     * becomes 50..300 and propagates, but given 50..150 only start drops to 50 and nothing is
     * forwarded.
     */
    final override fun onRangeChanged(holder: ItemHolder<*>, start: Long, end: Long) {
        val timeRange = state!!

        if (timeRange.start > start) {
            timeRange.start = start
        }

        if (timeRange.end >= end) {
            return
        }

        timeRange.end = end
        parent?.onRangeChanged(this, start, end)

        children.forEach { child ->
            child.onRangeChanged(this, start, end)
        }
    }

    /**
     * The group is shown before its children are updated, so a child inflating into parent.view
     * finds this layout present.
     */
    final override fun onTimeChanged(time: Long) {
        if (state!!.contains(time)) {
            showView()
        } else {
            view?.visibility = View.GONE
        }

        children.forEach { child ->
            child.onTimeChanged(time)
        }
    }

    override fun bindView(view: View) {
        (this.view as LinearLayout).addView(view)
    }

    open fun showView() {
        if (view == null) {
            val inflater = LayoutInflater.from(activity)

            view = inflater.inflate(R.layout.grammar_item_group, parent?.view as? ViewGroup, false)
                .also { view ->
                    ItemPaddingHelper.applyItemPadding(view, item)

                    parent?.bindView(view)
                }
        }
        view?.visibility = View.VISIBLE
    }
}
