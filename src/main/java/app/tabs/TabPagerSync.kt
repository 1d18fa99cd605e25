/*
 * Keeps an AutoFillTabLayout and a ViewPager2 in step. Tabs are rebuilt from the adapter whenever
 * it reports a change, a selected tab moves the pager, and pager callbacks move the tab indicator
 * and selection. Tab titles come from the FaqTabsFragment held by pagerHolder.
 * TabPageChangeListener holds the tab layout only through a WeakReference, so the pager does not
 * keep the layout alive.
 */
package app.tabs

import android.view.LayoutInflater
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.profile.ui.FaqTabsFragment
import app.profile.ui.ProfileCompleteCallbacks
import ir.caldenix.core.ui.tab.AutoFillTabLayout
import java.lang.ref.WeakReference

class TabPagerSync(
    val tabLayout: AutoFillTabLayout,
    val viewPager: ViewPager2,
    val pagerHolder: ProfileCompleteCallbacks
) {

    /**
     * While this is null, populateTabs clears the tabs and adds none.
     */
    var adapter: RecyclerView.f_2<*>? = null
    var populated = false

    /**
     * Every adapter change callback, whatever its range, triggers a full rebuild of the tabs.
     */
    inner class AdapterObserver : RecyclerView.h_2() {
        override fun a() {
            populateTabs()
        }

        override fun b(positionStart: Int, itemCount: Int) {
            populateTabs()
        }

        override fun c(payload: Any?, positionStart: Int, itemCount: Int) {
            populateTabs()
        }

        override fun d(fromPosition: Int, toPosition: Int) {
            populateTabs()
        }

        override fun e(positionStart: Int, itemCount: Int) {
            populateTabs()
        }

        override fun f(positionStart: Int, itemCount: Int) {
            populateTabs()
        }
    }

    class TabSelectListener(private val viewPager: ViewPager2) : BaseTabLayout.OnTabSelectedListener {
        override fun onTabSelected(tab: BaseTabLayout.Tab) {
            // Forwards the selected tab's position to the pager.
            viewPager.c(tab.position, true)
        }
    }

    class TabPageChangeListener(layout: AutoFillTabLayout) : ViewPager2.g_2() {
        private val layoutRef = WeakReference<BaseTabLayout>(layout)
        /**
         * The current and previous scroll states are both kept, because the offset and selection
         * callbacks decide smoothness from the pair.
         */
        private var scrollState = 0
        private var prevScrollState = 0

        override fun a(state: Int) {
            prevScrollState = scrollState
            scrollState = state
            layoutRef.get()?.viewPagerScrollState = state
        }

        override fun b(positionOffset: Float, position: Int, positionOffsetPixels: Int) {
            val layout = layoutRef.get() ?: return
            // smooth is false only when the state is 2 and the previous state was not 1; fromUser
            // is false only when the state is 2 right after 0.
            val smooth = scrollState != 2 || prevScrollState == 1
            val fromUser = scrollState != 2 || prevScrollState != 0
            layout.setScrollPosition(position, positionOffset, smooth, fromUser, false)
        }

        override fun c(position: Int) {
            val layout = layoutRef.get() ?: return
            // Skips a position that is already selected or not below the current tab count.
            if (layout.selectedTabPosition == position || position >= layout.tabCount) return
            // Selection is smooth when the state is 0, or when it is 2 right after 0.
            val smooth = scrollState == 0 || (scrollState == 2 && prevScrollState == 0)
            layout.selectTab(layout.getTabAt(position), smooth)
        }
    }

    // Rebuilds every tab from the adapter and keeps the selected tab in line with the pager.
    fun populateTabs() {
        val tabLayout = tabLayout
        // Tabs are cleared before the adapter check, so a null adapter leaves the layout empty.
        tabLayout.removeAllTabs()

        val adapter = adapter ?: return
        val tabCount = adapter.h()
        if (tabCount > 0) {
            var i = 0
            do {
                val tab = tabLayout.newTab()
                // Each tab gets a custom view inflated into the tab's view without attaching it,
                // and update then refreshes that tab view.
                tab.customView = LayoutInflater.from(tab.view.context).inflate(2131558796, tab.view, false)
                val view = tab.view
                view?.update()

                // Titles are looked up by index in the fragment's pager adapter tabs, so that list
                // needs at least as many entries as the adapter count, or the lookup throws.
                val fragment = pagerHolder.target as FaqTabsFragment
                val tabDef = fragment.pagerAdapter.tabs
                val title = tabDef[i].getTitle(fragment.activity)
                tab.setText(title)
                // Tabs are added unselected, so the selection is settled once after the loop.
                tabLayout.addTab(tab, false)
                i++
            } while (i < tabCount)

            val lastIndex = tabLayout.tabCount - 1
            // Clamps the pager's current item to the last tab, so current item 5 with 3 tabs gives
            // tab 2, and reselects only if that differs from the current selection.
            val desired = minOf(viewPager.currentItem, lastIndex)
            if (desired != tabLayout.selectedTabPosition) {
                val tab = tabLayout.getTabAt(desired)
                tabLayout.selectTab(tab, true)
            }
        }
    }
}
