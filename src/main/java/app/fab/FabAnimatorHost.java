/*
 * Callbacks for a floating action button animation: visibility, show animator, progress, start,
 * shown, hidden and running state.
 */
package app.fab;

import android.animation.Animator;
import android.animation.AnimatorSet;

public interface FabAnimatorHost {
    int getVisibility();
    AnimatorSet createShowAnimator();
    void onUpdate();
    void onAnimationStart(Animator animation);
    void onShown();
    void onHidden();
    boolean isRunning();
}
