/*
 * Clears the progress bar's animator reference once an animation ends, so the bar no longer holds
 * a finished animator.
 */
package app.ui.progress;

import android.animation.Animator;

import ir.caldenix.core.ui.progress.ThreeDProgressBar;

public final class ProgressBarAnimatorListener implements Animator.AnimatorListener {
    public final ThreeDProgressBar progressBar;

    public ProgressBarAnimatorListener(ThreeDProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    @Override
    public final void onAnimationCancel(Animator animator) {
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        // Android also calls onAnimationEnd after a cancel, so a cancelled animation clears the
        // field too.
        this.progressBar.animator = null;
    }

    @Override
    public final void onAnimationRepeat(Animator animator) {
    }

    @Override
    public final void onAnimationStart(Animator animator) {
    }
}
