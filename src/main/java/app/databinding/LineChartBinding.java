/*
 * Abstract data binding base holding a chart and a ChartControls view in final fields. It passes
 * the binding component and root to ViewDataBinding with 0 as the third argument.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.github.mikephil.charting.charts.LineChart;

public abstract class LineChartBinding extends ViewDataBinding {
  public static final int ZERO;

  public final ChartControls statsView;

  public final LineChart chartView;

  static {
    ZERO = 0;
  }

  public LineChartBinding(androidx.databinding.DataBindingComponent _bindingComponent, View _root,
      ChartControls statsView, LineChart chartView) {
    super(_bindingComponent, _root, 0);
    this.statsView = statsView;
    this.chartView = chartView;
  }
}
