package progress

import android.util.TypedValue
import android.view.View
import android.widget.ProgressBar
import androidx.recyclerview.widget.RecyclerView
import ir.caldenix.R
import listitems.BaseListItem

class ProgressItem : BaseListItem() {
    override fun getType(): Int {
        // This id is the item's type, so it must stay distinct from the ids of other item types.
        return R.id.progress_item_id
    }

    override fun getLayoutRes(): Int {
        return R.layout.progress_item
    }

    override fun createViewHolder(view: View): ProgressViewHolder {
        val viewHolder = ProgressViewHolder(view)
        view.findViewById<View>(R.id.progress_bar) as ProgressBar
        return viewHolder
    }

    override fun bind(itemViewHolder: RecyclerView.ViewHolder, payloads: MutableList<Any?>) {
        super.bind(itemViewHolder, payloads)
        // Only selected items get the theme background; unselected items keep whatever background
        // the view already has.
        if (this.selected) {
            val itemView = (itemViewHolder as ProgressItem.ProgressViewHolder).itemView
            val context = itemView.context
            val typedValue = TypedValue()
            // Passing true resolves references, so resourceId names the drawable itself and not an
            // attribute reference.
            context!!.theme.resolveAttribute(R.attr.selectableItemBackground, typedValue, true)
            itemView.setBackgroundResource(typedValue.resourceId)
        }
    }

    class ProgressViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
