package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.widget.AppCompatSpinner;

import ir.caldenix.R;
import ir.caldenix.useractivity.ui.view.PeriodicActivityChartView;

public final class PeriodicActivityBindingImpl extends PeriodicActivityBinding {
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();

    /**
     * Pending-rebind bits, where 0 means nothing to refresh. Reads and writes always happen under
     * this object's lock.
     */
    public long mDirtyFlags;

    public PeriodicActivityBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root,
            PeriodicActivityChartView chartView, AppCompatSpinner spinner) {
        super(bindingComponent, root, chartView, spinner);
    }

    /**
     * Clears every pending bit under the same lock that hasPendingBindings() and invalidateAll() use.
     */
    @Override
    public final void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0L;
        }
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    /**
     * Marks the binding dirty under the lock, then calls requestRebind() after the lock is released.
     */
    @Override
    public final void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 1L;
        }
        requestRebind();
    }

    static {
        // Filled once at class load. The three IDs map to the values 1 to 3.
        sViewsWithIds.put(R.id.chart_view, 1);
        sViewsWithIds.put(R.id.spinner, 2);
        sViewsWithIds.put(R.id.chart_container, 3);
    }
}
