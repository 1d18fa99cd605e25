/*
 * Coordinator behavior for a SearchBar child that reacts only to an AppBarLayout dependency: one
 * override lifts the bar above the app bar's elevation, the other shifts it down by a top offset
 * from LayoutMetrics. Both cast the child, so this behavior must only be attached to a SearchBar.
 */
package ir.caldenix.ui.lessonstory.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;

import compat.ViewCompatUtils;

import com.google.android.material.search.SearchBar;

import metrics.LayoutMetrics;

public class SearchBehavior extends CoordinatorLayout.c_2 {
    public SearchBehavior() {
    }

    public SearchBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final boolean f(View child, View dependency) {
        SearchBar fab = (SearchBar) child;
        if (dependency instanceof AppBarLayout) {
            // The bar's elevation becomes the app bar's elevation plus 50, which keeps it higher
            // than the app bar; it is applied only on API 21 and later, where views have
            // elevation.
            float top = 50 + ViewCompatUtils.getElevation(dependency);
            if (Build.VERSION.SDK_INT >= 21)
                ViewCompatUtils.ElevationCompat.setElevation(fab, top);
            return true;
        }
        return false;
    }

    @Override
    public final boolean h(CoordinatorLayout parent, View child, View dependency) {
        View searchBar = (SearchBar) child;
        if (dependency instanceof AppBarLayout) {
            // The offset is taken from the context each time, not from the dependency's position,
            // so the bar lands at the same Y whatever the app bar is doing.
            searchBar.setTranslationY(LayoutMetrics.getTopOffset(parent.getContext()));
            ViewCompatUtils.getElevation(searchBar);
            return true;
        }
        return false;
    }
}
