/*
 * Forwards a long click on a list row to a long-click event hook, passing the row's adapter
 * position together with the FastAdapter and the item, both read back from tags stored on the
 * row's view.
 */
package adapter

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.IItem
import com.mikepenz.fastadapter.listeners.EventHook
import com.mikepenz.fastadapter.listeners.LongClickEventHook

import com.mikepenz.fastadapter.R

class ItemLongClickListener(val viewHolder: RecyclerView.ViewHolder, val listener: EventHook<IItem<*>>) : View.OnLongClickListener {
    override fun onLongClick(view: View): Boolean {
        val notifier = viewHolder.itemView.getTag(R.id.fastadapter_item_adapter) as? FastAdapter<IItem<*>>
        if (notifier != null) {
            val position = notifier.getHolderAdapterPosition(viewHolder)
            if (position != RecyclerView.NO_POSITION) {
                val item = viewHolder.itemView.getTag(R.id.fastadapter_item) as? IItem<*>
                if (item != null) {
                    // The listener must be a LongClickEventHook; any other EventHook fails this
                    // cast with a ClassCastException.
                    return (listener as LongClickEventHook<IItem<*>>).onLongClick(view, position, notifier, item)
                }
            }
        }
        // Returning false leaves the long click unhandled whenever the adapter tag, a bound
        // position or the item tag is missing.
        return false
    }
}
