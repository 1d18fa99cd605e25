package app.profile.ui

import android.view.MotionEvent
import android.view.View

/** Turns off the card view's duplicate parent state while pressed and back on when released. */
class DuplicateStateTouchListener(private val holder: TicketListFragment.TicketViewHolder) : View.OnTouchListener {
    override fun onTouch(v: View?, event: MotionEvent): Boolean {
        // 0 is ACTION_DOWN and 1 is ACTION_UP; other actions leave the state unchanged.
        when (event.action) {
            0 -> holder.cardView.setDuplicateParentStateEnabled(false)
            1 -> holder.cardView.setDuplicateParentStateEnabled(true)
        }
        // Returning false lets the view still handle the touch.
        return false
    }
}
