/*
 * Concrete toolbar screen binding with no expressions to evaluate. executeBindings only clears the
 * dirty flag, invalidateAll sets it and asks ViewDataBinding for a rebind, and hasPendingBindings
 * reads it, each under this object's lock. The constructor passes every argument unchanged to
 * ToolbarScreenBinding.
 */
package app.databinding;

import app.ui.AppBarPanel;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import ir.caldenix.R;

import com.google.android.material.appbar.MaterialToolbar;

import ir.caldenix.core.ui.text.StrokeTextView;

public final class ToolbarScreenBindingImpl extends ToolbarScreenBinding {

    /**
     * Assigns slot numbers 2 through 10 to nine ids. It is filled once when the class loads and
     * shared by every instance.
     */
    public static final SparseIntArray viewIndexes = new SparseIntArray();

    static {
        viewIndexes.put(R.id.toolbar, 2);
        viewIndexes.put(R.id.panel, 3);
        viewIndexes.put(R.id.appbar, 4);
        viewIndexes.put(R.id.spacer, 5);
        viewIndexes.put(R.id.toolbar_content, 6);
        viewIndexes.put(R.id.stroke_title, 7);
        viewIndexes.put(R.id.empty_state_title, 8);
        viewIndexes.put(R.id.empty_state_button, 9);
        viewIndexes.put(R.id.empty_state_subtitle, 10);
    }

    /**
     * Starts at 0, so hasPendingBindings() is false until invalidateAll() sets it to 1. It stays true until executeBindings() clears it.
     */
    public long dirtyFlags;

    public ToolbarScreenBindingImpl(DataBindingComponent bindingComponent, View view, CoordinatorLayout coordinator, LinearLayout content, AppBarPanel panel, MaterialToolbar toolbar, TextView titleText, StrokeTextView subtitleText, StatsBinding emptyState) {
        super(bindingComponent, view, coordinator, content, panel, toolbar, titleText, subtitleText, emptyState);
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            dirtyFlags = 0L;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return dirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            dirtyFlags = 1L;
        }
        // Requested after the lock is released, once the flag already reads 1.
        requestRebind();
    }

}
