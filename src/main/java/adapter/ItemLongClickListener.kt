package adapter

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import hooks.EventHook
import hooks.LongClickHook

import ir.caldenix.R

import items.AdapterNotifier
import items.ItemBase

/**
 * Passes a long click to the LongClickHook only when the item view carries both the notifier tag
 * and the item tag, and the position is not NO_POSITION.
 */
class ItemLongClickListener(val viewHolder: RecyclerView.ViewHolder, val listener: EventHook) : View.OnLongClickListener {
    override fun onLongClick(view: View): Boolean {
        val viewHolder = viewHolder
        val notifier = viewHolder.itemView.getTag(R.id.id_adapter_notifier) as? AdapterNotifier<*>
        if (notifier != null) {
            val position = viewHolder.c()
            if (position != RecyclerView.NO_POSITION) {
                val item = viewHolder.itemView.getTag(R.id.id_adapter_item) as? ItemBase
                if (item != null) {
                    return (listener as LongClickHook).onLongClick(view, position, notifier, item)
                }
            }
        }
        // Returning false leaves the long click unconsumed.
        return false
    }
}
