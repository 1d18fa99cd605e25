package recycler

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * A list row that is filled from one item of type [T]: [bind] shows the item at a position,
 * [unbind] lets go of what the row holds (observers, downloads) when it is recycled.
 */
abstract class BindableViewHolder<T>(itemView: View) : RecyclerView.ViewHolder(itemView) {

    abstract fun bind(position: Int, data: T)

    open fun unbind() {}

    /** Called by a parent list that recycles its nested rows; by default the same as [unbind]. */
    open fun recycle() {
        unbind()
    }
}
