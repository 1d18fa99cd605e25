package app.profile.ui

import android.animation.ValueAnimator

/** Applies the animated color to the ticket item background. */
class BackgroundColorAnimator(private val holder: TicketListFragment.TicketViewHolder) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animator: ValueAnimator) {
        // The animator must produce Int color values, or this cast throws.
        holder.itemView.setBackgroundColor(animator.animatedValue as Int)
    }
}
