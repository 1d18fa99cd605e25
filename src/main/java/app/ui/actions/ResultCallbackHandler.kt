package app.ui.actions

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.textselection.SwipeGestureListener
import flipview.FlipCardView
import ir.caldenix.glossary.ui.view.FlashcardView
import ir.caldenix.profile.ui.InviteActivity

class ResultCallbackHandler(internal val target: Any, internal val kind: Int) :
    SwipeGestureListener.OnSwipeListener, SwipeRefreshLayout.OnRefreshListener {

    // g, invoke, j and k served media3 and Sentry internals merged in by R8; they stand in
    // ResultCallbackHandlerLibraryBranches.kt, kept out of the build.

    override fun onSwipe(direction: SwipeGestureListener.SwipeDirection) {
        val card: FlipCardView = target as FlashcardView
        // Ordinals 1 and 2 flip LEFT_IN, and ordinals 0 and 3 flip RIGHT_IN. Any other ordinal is
        // ignored.
        when (direction.ordinal) {
            1, 2 -> card.flip(FlipCardView.FlipDirection.LEFT_IN)
            0, 3 -> card.flip(FlipCardView.FlipDirection.RIGHT_IN)
            else -> {}
        }
    }

    override fun onRefresh() {
        (target as InviteActivity).loadInvites()
    }

}
