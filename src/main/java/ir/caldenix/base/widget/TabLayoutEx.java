/*
 * Tab layout that widens each tab evenly when the tabs together are narrower than the available
 * width, so the strip fills it.
 */
package ir.caldenix.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import tabs.BaseTabLayout;

public class TabLayoutEx extends BaseTabLayout {

  public TabLayoutEx(Context context) {
    super(context);
  }

  public TabLayoutEx(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    // Runs only when tabs exist and both gravity and mode equal 0. Example: a width of 400 with
    // tabs of 100, 80 and 60 leaves 160, so each tab's minimum width grows by 53 and the 1 px
    // remainder is dropped. The new minimums take effect on a later measure pass. Any exception,
    // such as a failed cast or a division by zero, leaves the measurement unchanged.
    if ((getTabCount() != 0) && (getTabGravity() == 0) && (getTabMode() == 0)) {
      try {
        // Spread the remaining width evenly over the tabs
        ViewGroup tabs = (ViewGroup) getChildAt(0);
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        int totalChildWidth = 0;
        for (int i = 0; i < tabs.getChildCount(); i++) {
          totalChildWidth += tabs.getChildAt(i).getMeasuredWidth();
        }
        int extraMinWidth = (width - totalChildWidth) / tabs.getChildCount();
        if (extraMinWidth > 0) {
          for (int i = 0; i < tabs.getChildCount(); i++) {
            View child = tabs.getChildAt(i);
            child.setMinimumWidth(child.getMeasuredWidth() + extraMinWidth);
          }
        }
      } catch (Exception ignored) {
      }
    }
  }
}
