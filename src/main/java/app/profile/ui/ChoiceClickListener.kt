/*
 * Sends the satisfaction score held in the clicked view's tag for one ticket. When that score is
 * already the ticket's current one, no request is made. The result goes to a DeleteTicketCallback
 * built from the item, score, fragment, position, listener and holder.
 */
package app.profile.ui

import android.view.View
import rating.RatingListener
import support.Ticket

/** Sends a satisfaction choice for a ticket unless it is already the selected one. */
class ChoiceClickListener(private val item: Ticket, private val holder: TicketListFragment.TicketViewHolder, private val fragment: TicketListFragment, private val position: Int, private val onSelected: RatingListener) : View.OnClickListener {
    override fun onClick(view: View) {
        val score = view.tag as Int
        val current = item.satisfaction
        // A null satisfaction counts as different from every score.
        if (current == null || current.score != score) {
            val task = TicketListFragment.TicketPageLoadTask(item.id, score)
            task.callback = TicketListFragment.TicketViewHolder.DeleteTicketCallback(item, score, fragment, position, onSelected, holder)
            task.execute(holder.itemView.context)
        }
    }
}
