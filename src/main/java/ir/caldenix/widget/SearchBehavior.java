/*
 * A CoordinatorLayout behavior that responds only to AppBarLayout dependencies. One callback
 * shifts the child down by ViewUtils' top offset, and the other raises the child's Z above a value
 * derived from the app bar.
 */
package ir.caldenix.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;

import androidx.core.view.ViewCompat;

import app.core.util.ViewUtils;

public class SearchBehavior extends CoordinatorLayout.Behavior {
    public SearchBehavior() {
        super();
    }

    public SearchBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public boolean g(CoordinatorLayout parent, View child, View dependency) {
        if (dependency instanceof AppBarLayout){
            // The offset comes from ViewUtils for the parent's context and does not depend on the
            // app bar's position.
            child.setTranslationY(ViewUtils.getTopOffset(parent.getContext()));
            ViewCompat.E(child);
            return true;
        }
        // Other dependencies are ignored and reported as unhandled.
        return false;
    }

    @Override
    public boolean d(CoordinatorLayout parent, View child, View dependency) {
        if (dependency instanceof AppBarLayout){
            // The child's Z is 50 more than ViewCompat.E returns for the app bar.
            float elevation = 50 + ViewCompat.E(dependency);
            // setZ exists only from API 21, so older devices skip it but still return true.
            if(Build.VERSION.SDK_INT >= 21)
                child.setZ(elevation);

            return true;
        }
        return false;
    }
}
