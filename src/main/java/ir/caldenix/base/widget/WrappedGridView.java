/*
 * Grid view that measures to the full height of its rows instead of a bounded height.
 */
package ir.caldenix.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class WrappedGridView extends GridView {

  public WrappedGridView(Context context) {
    super(context);
  }

  public WrappedGridView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  /**
   * Integer.MAX_VALUE >> 2 fits the size bits of a measure spec, so AT_MOST acts as a
   * near-unlimited cap.
   */
  @Override
  public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // Let the grid take as much height as its rows need
    super.onMeasure(widthMeasureSpec,
        MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
  }
}
