/*
 * Inflates the periodic activity sheet and exposes its spinner and chart view. inflate() always
 * inflates detached, adds the root to parent only when this is requested and parent is non-null,
 * then looks up both children by id.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatSpinner;

import ir.caldenix.R;
import ir.caldenix.useractivity.ui.view.PeriodicActivityChartView;

/** Views of the periodic activity sheet (layout fragment_periodic_activity_chart): period spinner and chart. */
public final class PeriodicActivitySheetBinding {
    public final View root;
    public final AppCompatSpinner spinner;
    public final PeriodicActivityChartView chartView;

    public PeriodicActivitySheetBinding(View root, AppCompatSpinner spinner, PeriodicActivityChartView chartView) {
        this.root = root;
        this.spinner = spinner;
        this.chartView = chartView;
    }

    public View getRoot() {
        return root;
    }

    public static PeriodicActivitySheetBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Inflating with false keeps root as the layout's own top view; passing true would make
        // inflate return parent instead.
        View root = inflater.inflate(R.layout.fragment_periodic_activity_chart, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        // findViewById returns null for an id absent from the layout, and that null is stored in
        // the field.
        return new PeriodicActivitySheetBinding(root, root.findViewById(R.id.spinner),
                root.findViewById(R.id.chart_view));
    }
}
