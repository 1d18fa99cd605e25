package adapter

import android.view.MotionEvent
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import hooks.EventHook
import hooks.TouchHook

import ir.caldenix.R

import items.AdapterNotifier
import items.ItemBase

/**
 * Passes a touch to the TouchHook only when the item view carries both the notifier tag and the
 * item tag, and the position is not NO_POSITION.
 */
class ItemTouchListener(val viewHolder: RecyclerView.ViewHolder, val listener: EventHook): View.OnTouchListener {
    override fun onTouch(view: View, event: MotionEvent): Boolean {
        val viewHolder = viewHolder
        val notifier = viewHolder.itemView.getTag(R.id.id_adapter_notifier) as? AdapterNotifier<*>
        if (notifier != null) {
            val position = viewHolder.c()
            if (position != RecyclerView.NO_POSITION) {
                val item = viewHolder.itemView.getTag(R.id.id_adapter_item) as? ItemBase
                if (item != null) {
                    return (listener as TouchHook).onTouch(view,
                        event,
                        position,
                        notifier,
                        item)
                }
            }
        }
        // Returning false leaves the touch unconsumed, so the view still handles it normally.
        return false
    }
}
