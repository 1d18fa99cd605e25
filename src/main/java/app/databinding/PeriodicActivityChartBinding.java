package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.github.mikephil.charting.charts.LineChart;

import ir.caldenix.R;

/**
 * Views of the periodic activity chart card (layout view_periodic_activity_chart): the period
 * controls and the line chart.
 */
public final class PeriodicActivityChartBinding {
    public final View root;
    public final ChartControls statsView;
    public final LineChart chartView;

    public PeriodicActivityChartBinding(View root, ChartControls statsView, LineChart chartView) {
        this.root = root;
        this.statsView = statsView;
        this.chartView = chartView;
    }

    public View getRoot() {
        return root;
    }

    /** With attachToParent the layout is added to parent and root is its top view. */
    public static PeriodicActivityChartBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.view_periodic_activity_chart, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        ChartControls controls = new ChartControls(root.findViewById(R.id.start_button),
                root.findViewById(R.id.end_button), root.findViewById(R.id.label));
        return new PeriodicActivityChartBinding(root, controls, root.findViewById(R.id.chart_view));
    }
}
