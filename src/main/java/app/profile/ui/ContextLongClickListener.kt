package app.profile.ui

import android.view.View
import app.util.copyToClipboard
import ir.caldenix.R

/** Copies the ticket message text to the clipboard on long press. */
class ContextLongClickListener(private val view: View, private val holder: TicketListFragment.TicketViewHolder) : View.OnLongClickListener {
    override fun onLongClick(v: View?): Boolean {
        val context = view.context
        copyToClipboard(context, holder.messageTypeWriter.text, R.string.message_copied_to_clipboard)
        // Returning false leaves the long press unconsumed, so other long-click handling still
        // runs.
        return false
    }
}
