/*
 * Widens the tabs of a scrollable tab layout with fill gravity so that together they span the full
 * width. After the normal measure pass, it adds up the measured widths of the tab views. It then
 * gives each tab an equal share of any leftover space as its minimum width.
 */
package ir.caldenix.core.ui.tab

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import com.google.android.material.tabs.TabLayout
import tabs.AppTabLayout

class AutoFillTabLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppTabLayout(context, attrs, com.google.android.material.R.attr.tabStyle) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        if (tabCount != 0
                && tabGravity == TabLayout.GRAVITY_FILL
                && tabMode == TabLayout.MODE_SCROLLABLE) {

            // Spread the width left over by the tabs evenly across them
            try {
                val mTabStrip = getChildAt(0) as ViewGroup
                val widthSpec = MeasureSpec.getSize(widthMeasureSpec)
                var totalWidth = 0

                for (j in 0 until mTabStrip.childCount) {
                    totalWidth += mTabStrip.getChildAt(j).measuredWidth
                }

                // Each tab's share is computed with integer division. For example, 1000 px
                // available and tabs of 200, 300 and 100 give (1000-600)/3 = 133, so the minimum
                // widths become 333, 433 and 233. A share of zero or less leaves the tabs
                // untouched.
                val reminder = (widthSpec - totalWidth) / mTabStrip.childCount
                if (reminder > 0) {
                    for (j in 0 until mTabStrip.childCount) {
                        mTabStrip.getChildAt(j).minimumWidth = mTabStrip.getChildAt(j).measuredWidth + reminder
                    }
                }
            } catch (ignore: Exception) {

            }
        }
    }
}
