/*
 * Gives an AppBarLayout a state list animator that animates its elevation property over a duration
 * read from resources. The elevation is zero while the bar is enabled, liftable and not lifted,
 * and the given elevation in any other enabled state. It drops to zero at once when the bar is
 * disabled.
 */
package app.callbacks2;

import android.animation.ObjectAnimator;
import android.animation.StateListAnimator;

import com.google.android.material.appbar.AppBarLayout;
import ir.caldenix.R;

public final class AppBarElevation {

    public static final int[] STATE_LIST_ANIMATOR_ATTRS = new int[]{android.R.attr.stateListAnimator};

    public static void applyElevationAnimator(AppBarLayout appBarLayout, float elevation) {
        int duration = appBarLayout.getResources().getInteger(R.integer.app_bar_elevation_anim_duration);
        // A StateListAnimator uses the first entry whose states match, so the liftable, unlifted
        // entry must come before the bare enabled one, and the empty catch-all must come last.
        StateListAnimator stateListAnimator = new StateListAnimator();
        // Enabled, attribute R.attr.state_liftable set and R.attr.state_lifted unset: no elevation
        stateListAnimator.addState(
                new int[]{
                        android.R.attr.state_enabled, R.attr.state_liftable, -R.attr.state_lifted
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
