/*
 * Builds the line chart binding from views that are already inflated. mapBindings walks the view
 * array and fills a three-slot array using the id table. The private constructor takes the
 * controls view and the chart from that array, clears the root's tag, tags the roots and marks
 * everything dirty. controls turns the controls view into a ChartControls holder, or into null
 * when that view is absent.
 */
package app.databinding;

import androidx.viewbinding.ViewBindings;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingComponent;
import ir.caldenix.R;

import com.github.mikephil.charting.charts.LineChart;
import com.google.android.material.button.MaterialButton;

import ir.caldenix.core.ui.text.AppTextView;

public final class LineChartBindingImpl extends LineChartBinding {

    /**
     * Gives the controls view slot 1 and the chart slot 2. Slot 0 is read by the constructor as
     * the LinearLayout root.
     */
    public static final SparseIntArray viewIndexes = new SparseIntArray();
    /**
     * Starts at -1, which has all 64 bits set, so hasPendingBindings() reports pending changes even before invalidateAll()
     * runs.
     */
    public long dirtyFlags = -1L;

    static {
        viewIndexes.put(R.id.controls, 1);
        viewIndexes.put(R.id.chart, 2);
    }

    public LineChartBindingImpl(DataBindingComponent bindingComponent, View[] views) {
        // The bindings array has to be computed in the argument list, because this() must be the
        // constructor's first statement and cannot follow a separate call.
        this(bindingComponent, views, mapBindings(bindingComponent, views));
    }

    private LineChartBindingImpl(DataBindingComponent bindingComponent, View[] views, Object[] bindings) {
        // bindings[2] is cast directly, so a view of any other type in that slot throws
        // ClassCastException.
        super(bindingComponent, views[0], controls(bindings[1]),
                (LineChart) bindings[2]);
        ((LinearLayout) bindings[0]).setTag(null);
        setRootTag(views);
        // Runs last, so the flags are set to 1 only after super and setRootTag(views) have finished.
        invalidateAll();
    }

    private static Object[] mapBindings(DataBindingComponent bindingComponent, View[] views) {
        // 3 is the size of the bindings array, one slot for each index 0 to 2. The null means no
        // included layouts are described.
        return ViewDataBinding.mapBindings(bindingComponent, views, 3, null, viewIndexes);
    }

    private static ChartControls controls(Object binding) {
        // A null slot means no controls view was mapped, which yields null rather than an
        // exception. A controls view that is present must contain all three children.
        if (binding != null) {
            View controlsView = (View) binding;
            MaterialButton startButton = (MaterialButton) ViewBindings.findChildViewById(controlsView, R.id.start_value_button);
            if (startButton != null) {
                MaterialButton endButton = (MaterialButton) ViewBindings.findChildViewById(controlsView, R.id.end_button);
                if (endButton != null) {
                    // the controls root has to be a LinearLayout
                    LinearLayout controlsViewGroup = (LinearLayout) controlsView;
                    AppTextView label = (AppTextView) ViewBindings.findChildViewById(controlsView, R.id.text);
                    if (label != null) {
                        return new ChartControls(startButton, endButton, label);
                    }
                    throw new NullPointerException("Missing required view with ID: ".concat(controlsView.getResources().getResourceName(R.id.text)));
                }
                throw new NullPointerException("Missing required view with ID: ".concat(controlsView.getResources().getResourceName(R.id.end_button)));
            }
            throw new NullPointerException("Missing required view with ID: ".concat(controlsView.getResources().getResourceName(R.id.start_value_button)));
        }
        return null;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            dirtyFlags = 0;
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
        requestRebind();
    }

}
