package app.profile.ui

import android.view.MotionEvent
import android.view.View

/** Turns off the card view's duplicate parent state while pressed and back on when released. */
class DuplicateStateTouchListener(private val holder: TicketListFragment.TicketViewHolder) : View.OnTouchListener {
    override fun onTouch(v: View?, event: MotionEvent): Boolean {
        // Other actions leave the state unchanged.
        when (event.action) {
            MotionEvent.ACTION_DOWN -> holder.cardView.setDuplicateParentStateEnabled(false)
            MotionEvent.ACTION_UP -> holder.cardView.setDuplicateParentStateEnabled(true)
        }
        // Returning false lets the view still handle the touch.
        return false
    }
}
