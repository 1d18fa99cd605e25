/*
 * Widens the tabs so they fill the whole measured width. After the normal measure pass, it reads
 * the tab strip (the first child) and sums the tabs' measured widths. It splits the leftover width
 * equally among them and raises each tab's minimum width by that share. This happens only when
 * there are tabs and both tab gravity and tab mode are 0.
 */
package ir.caldenix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import tabs.BaseTabLayout;

/**
 * Tab layout that stretches its tabs to fill the available width.
 */

public class TabLayoutEx extends BaseTabLayout {
    public TabLayoutEx(Context context) {
        super(context);
    }

    public TabLayoutEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The default measure pass must run first so that each tab has a measured width to add up
        // below.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (getTabCount() == 0 || getTabGravity() != 0 || getTabMode() != 0)
            return;

        try {
            // Enlarge tabs to take up entire width of TabLayout
            ViewGroup tabs = (ViewGroup) getChildAt(0);
            int availableWidth = MeasureSpec.getSize(widthMeasureSpec);
            int usedWidth = 0;
            for (int i = 0; i < tabs.getChildCount(); i++) {
                usedWidth += tabs.getChildAt(i).getMeasuredWidth();
            }
            // Integer division drops any remainder; for example, 400 available minus 310 used over
            // 3 tabs gives 30 extra each, leaving 0 spare pixels.
            int extraWidth = (availableWidth - usedWidth) / tabs.getChildCount();
            if (extraWidth > 0) {
                for (int i = 0; i < tabs.getChildCount(); i++) {
                    View tab = tabs.getChildAt(i);
                    // Setting the minimum width affects later measurements rather than the widths
                    // already measured in this pass.
                    tab.setMinimumWidth(tab.getMeasuredWidth() + extraWidth);
                }
            }
        } catch (Exception ignored) {
        }
    }
}
