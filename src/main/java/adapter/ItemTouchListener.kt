/*
 * Forwards touch events on a list row to a touch event hook, together with the row's adapter
 * position, the FastAdapter and the item, all looked up when the touch arrives.
 */
package adapter

import android.view.MotionEvent
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.IItem
import com.mikepenz.fastadapter.listeners.EventHook
import com.mikepenz.fastadapter.listeners.TouchEventHook

import com.mikepenz.fastadapter.R

class ItemTouchListener(val viewHolder: RecyclerView.ViewHolder, val listener: EventHook<IItem<*>>): View.OnTouchListener {
    override fun onTouch(view: View, event: MotionEvent): Boolean {
        val notifier = viewHolder.itemView.getTag(R.id.fastadapter_item_adapter) as? FastAdapter<IItem<*>>
        if (notifier != null) {
            val position = notifier.getHolderAdapterPosition(viewHolder)
            if (position != RecyclerView.NO_POSITION) {
                val item = viewHolder.itemView.getTag(R.id.fastadapter_item) as? IItem<*>
                if (item != null) {
                    // The listener must be a TouchEventHook; any other EventHook fails this cast
                    // with a ClassCastException.
                    return (listener as TouchEventHook<IItem<*>>).onTouch(view,
                        event,
                        position,
                        notifier,
                        item)
                }
            }
        }
        // False tells the view that the touch was not consumed, which happens when the adapter
        // tag, a bound position or the item tag is missing.
        return false
    }
}
