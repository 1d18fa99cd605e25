package app.callbacks2;

import android.animation.ObjectAnimator;
import android.animation.StateListAnimator;

import com.google.android.material.appbar.AppBarLayout;

/**
 * Builds a state-list animator that moves the AppBarLayout's elevation between zero and the given
 * value.
 */
public final class AppBarElevation {

    public static final int[] STATE_LIST_ANIMATOR_ATTRS = new int[]{android.R.attr.stateListAnimator};

    /**
     * The first matching state wins, so the most specific state set must be added before plain
     * enabled. The empty set goes last to catch the rest.
     */
    public static void applyElevationAnimator(AppBarLayout appBarLayout, float elevation) {
        // 2131427331: integer resource holding the animation duration
        int duration = appBarLayout.getResources().getInteger(2131427331);
        StateListAnimator stateListAnimator = new StateListAnimator();
        // Enabled, attribute 2130970044 set and 2130970045 unset: no elevation
        stateListAnimator.addState(
                new int[]{
                        android.R.attr.state_enabled, 2130970044, -2130970045
                },
                ObjectAnimator.ofFloat(appBarLayout, "elevation", 0f).setDuration(duration));

        // Otherwise enabled: the given elevation
        stateListAnimator.addState(
                new int[]{android.R.attr.state_enabled},
                ObjectAnimator.ofFloat(appBarLayout, "elevation", elevation).setDuration(duration));
        // Default: no elevation, without animation
        stateListAnimator.addState(
                new int[]{},
                ObjectAnimator.ofFloat(appBarLayout, "elevation", 0f).setDuration(0));
        appBarLayout.setStateListAnimator(stateListAnimator);
    }
}
