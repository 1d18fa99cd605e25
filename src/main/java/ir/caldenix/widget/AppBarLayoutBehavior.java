/*
 * Extends the AppBarLayout behavior with a public scrollEnabled flag; while it is false, the
 * overridden x returns false whatever the superclass would decide.
 */
package ir.caldenix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;

public class AppBarLayoutBehavior extends AppBarLayout.Behavior {

    public boolean scrollEnabled = true;

    public AppBarLayoutBehavior() {
        super();
    }

    public AppBarLayoutBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean x(CoordinatorLayout parent,
                                       AppBarLayout child, View directTargetChild, View target,
                                       int nestedScrollAxes, int type) {
        // Short-circuits, so the superclass is not consulted at all while scrolling is disabled.
        return scrollEnabled && super.x(parent, child, directTargetChild, target, nestedScrollAxes, type);
    }
}
