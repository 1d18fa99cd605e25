package recycler

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** A list row that its adapter fills with [bind] and clears with [unbind] when recycled. */
abstract class BaseViewHolder<T>(view: View) : RecyclerView.ViewHolder(view) {

    abstract fun bind(position: Int, item: T)

    open fun unbind() {
    }
}
