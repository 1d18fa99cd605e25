/*
 * Swipe handler that flips the flashcard in a FragmentFlashcardBinding. Directions with ordinal 0
 * or 3 flip it in from the right, and 1 or 2 from the left, with no check of which face is
 * showing.
 */
package app.listeners;

import kotlin.NoWhenBranchMatchedException;
import app.databinding.FragmentFlashcardBinding;
import app.textselection.SwipeGestureListener;
import flipview.FlipCardView;


public final class CompositeCallback implements SwipeGestureListener.OnSwipeListener {
    // Selects which target the callbacks act on
    public final int kind;
    public final Object target;

    public CompositeCallback(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onSwipe(SwipeGestureListener.SwipeDirection swipeDirection) {
        switch (swipeDirection.ordinal()) {
            case 0:
            case 3:
                ((FragmentFlashcardBinding) this.target).flipCard.flip(FlipCardView.FlipDirection.RIGHT_IN);
                return;
            case 1:
            case 2:
                ((FragmentFlashcardBinding) this.target).flipCard.flip(FlipCardView.FlipDirection.LEFT_IN);
                return;
            // Any other ordinal is an unmapped direction and throws NoWhenBranchMatchedException.
            default:
                throw new NoWhenBranchMatchedException();
        }
    }
}
