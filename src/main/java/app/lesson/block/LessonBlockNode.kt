package app.lesson.block

import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.ShapeDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import ir.caldenix.R
import ir.caldenix.content.course.ui.LessonActivity
import learn.content.Grammar

/** Holder for a lesson block: shows the block's view, with its background colour, while the block's time range is active. */
open class LessonBlockNode(
    val activity: LessonActivity,
    item: Grammar.Block
) : BlockViewHolder<Grammar.Block>(item) {
    /**
     * Widens state to cover [start, end]. Only a later end is passed on to the parent and
     * children; a start that only moved earlier is stored without notifying anyone.
     */
    final override fun onRangeChanged(item: ItemHolder<*>, start: Long, end: Long) {
        if (state.start > start) state.start = start

        if (state.end >= end) return
        state.end = end
        parent?.onRangeChanged(this, start, end)
        var found = false
         this.children.forEach {
             if (it == item) {
                 found = true
                 it.onRangeChanged(this, start, end)
             }

         }
        // Nobody matched the sender: pass the change on to the last child.
        if (!found)
            // children must not be empty here, or indexing the last child throws.
            this.children[this.children.size - 1].onRangeChanged(this, start, end)
    }

    final override fun onTimeChanged(time: Long) {
        //put the background if block has.
        if (state.contains(time)) {
            // The view is inflated once, the first time the time falls inside the range, and is
            // then only shown or hidden.
            if (view == null) {
                view = LayoutInflater.from(activity)
                    .inflate(R.layout.view_placeholder, parent?.view as? ViewGroup, false)
                item.getBackground()?.let { color ->
                    val drawable: Drawable? = ContextCompat.getDrawable(view!!.context, R.drawable.fill)
                    if (drawable is ShapeDrawable) {
                        drawable.paint.color = color
                    } else if (drawable is GradientDrawable) {
                        drawable.setColor(color)
                    }
                    view!!.background = drawable
                }
                // The view is handed to the parent only after background and padding are set.
                ItemPaddingHelper.applyItemPadding(view!!, item)
                parent?.bindView(this.view!!)
            }
            view?.visibility = View.VISIBLE
        } else {
            view?.visibility = View.GONE
        }
        // Children run after this node's view exists, so a child in range can add its view through
        // bindView.
        children.forEach {
            it.onTimeChanged(time)
        }
    }


    /**
     * Expects this node's view to be inflated already and to be a FrameLayout.
     */
    final override fun bindView(view: View) {
        (this.view as FrameLayout).addView(view)
    }
}
