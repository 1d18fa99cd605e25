/*
 * Abstract data binding base keeping a PeriodicActivityChartView and a spinner in final fields set
 * by its constructor. That constructor hands the binding component and root to ViewDataBinding
 * with 0 as the third argument, and PeriodicActivityBindingImpl extends it.
 */
package app.databinding;

import android.view.View;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.databinding.ViewDataBinding;

import ir.caldenix.useractivity.ui.view.PeriodicActivityChartView;

public abstract class PeriodicActivityBinding extends ViewDataBinding {
    public static final int ZERO;

    public final PeriodicActivityChartView chartView;

    public final AppCompatSpinner spinner;

    static {
        ZERO = 0;
    }

    public PeriodicActivityBinding(androidx.databinding.DataBindingComponent _bindingComponent, View _root,
            PeriodicActivityChartView chartView, AppCompatSpinner spinner) {
        super(_bindingComponent, _root, 0);
        this.chartView = chartView;
        this.spinner = spinner;
    }
}
