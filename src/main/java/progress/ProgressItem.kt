/*
 * A list item for a FastAdapter-based list that shows a progress layout as its own view type. When
 * the item is selected, bindView sets the row background to the theme's selectable background.
 */
package progress

import android.util.TypedValue
import android.view.View
import android.widget.ProgressBar
import androidx.recyclerview.widget.RecyclerView
import ir.caldenix.R
import com.mikepenz.fastadapter.items.AbstractItem

class ProgressItem : AbstractItem<ProgressItem.ProgressViewHolder>() {
    /**
     * Using a resource id as the type keeps it distinct from other item types in the same adapter.
     */
    override val type: Int get() {
        return R.id.progress_item_id
    }

    override val layoutRes: Int get() {
        return R.layout.progress_item
    }

    override fun getViewHolder(view: View): ProgressViewHolder {
        val viewHolder = ProgressViewHolder(view)
        view.findViewById<View>(R.id.progress_bar) as ProgressBar
        return viewHolder
    }

    override fun bindView(itemViewHolder: ProgressViewHolder, payloads: List<Any>) {
        super.bindView(itemViewHolder, payloads)
        // Unselected items keep whatever background the view already has. This method never resets
        // it.
        if (this.isSelected) {
            val itemView = itemViewHolder.itemView
            val context = itemView.context
            val typedValue = TypedValue()
            // With resolveRefs true, resourceId holds the drawable the theme assigns to
            // selectableItemBackground.
            context!!.theme.resolveAttribute(R.attr.selectableItemBackground, typedValue, true)
            itemView.setBackgroundResource(typedValue.resourceId)
        }
    }

    class ProgressViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
