/*
 * Animator listener that resets a choice view's vertical translation to zero when an animation
 * ends. The other callbacks do nothing.
 */
package app.choice;

import android.animation.Animator;

import ir.caldenix.uikit.widget.choice.ChoiceView;

public final class ResetTranslationListener implements Animator.AnimatorListener  {
    public final ChoiceView choiceView;

    public ResetTranslationListener(ChoiceView choiceView) {
        this.choiceView = choiceView;
    }

    @Override
    public final void onAnimationCancel(Animator animator) {
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        // Android also calls onAnimationEnd after a cancel, so the offset is cleared in that case
        // as well.
        this.choiceView.setTranslationY(0.0F);
    }

    @Override
    public final void onAnimationRepeat(Animator animator) {
    }

    @Override
    public final void onAnimationStart(Animator animator) {
    }
}
