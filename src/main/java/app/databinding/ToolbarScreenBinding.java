/*
 * Abstract data-binding base for a coordinator layout screen with a toolbar, an app bar panel, a
 * content layout, two titles and a nested StatsBinding. It only keeps these references; passing 0
 * to ViewDataBinding declares no observed fields.
 */
package app.databinding;

import app.ui.AppBarPanel;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingComponent;

import com.google.android.material.appbar.MaterialToolbar;

import ir.caldenix.core.ui.text.StrokeTextView;

public abstract class ToolbarScreenBinding extends ViewDataBinding {

    public static final int defaultFlags = 0;

    public final CoordinatorLayout coordinator;

    public final LinearLayout content;

    public final AppBarPanel panel;

    public final MaterialToolbar toolbar;

    public final TextView titleText;

    public final StrokeTextView subtitleText;

    /**
     * This is a nested binding rather than a view, so its own views are reached through it.
     */
    public final StatsBinding emptyState;

    /**
     * Arguments are matched by position and stored unchanged.
     */
    public ToolbarScreenBinding(
            DataBindingComponent bindingComponent,
            View view,
            CoordinatorLayout coordinator,
            LinearLayout content,
            AppBarPanel panel,
            MaterialToolbar toolbar,
            TextView titleText,
            StrokeTextView subtitleText,
            StatsBinding emptyState)
    {
        super(bindingComponent, view, 0);
        this.coordinator = coordinator;
        this.content = content;
        this.panel = panel;
        this.toolbar = toolbar;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.emptyState = emptyState;
    }

}
