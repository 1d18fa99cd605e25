/*
 * One object serves as both a swipe-to-refresh listener and a tab title strategy for target. Tab
 * configuration needs target to be a FaqTabsFragment, and refresh needs it to be Refreshable;
 * otherwise the cast throws ClassCastException.
 */
package app.profile.ui;





import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;




import app.caldenix.ui.Refreshable;

public final class ProfileCompleteCallbacks implements
        SwipeRefreshLayout.OnRefreshListener, TabLayoutMediator.TabConfigurationStrategy {
    public final Object target;

    public ProfileCompleteCallbacks(Object target) {
        this.target = target;
    }

    /** Titles the FAQ screen's tabs after the adapter's tabs, in page order. */
    @Override
    public void onConfigureTab(TabLayout.Tab tab, int position) {
        // position indexes the adapter's tab array, so it must be below the tab count.
        FaqTabsFragment fragment = (FaqTabsFragment) target;
        tab.setText(fragment.getPagerAdapter().getTabs()[position].getTitle(fragment.requireContext()));
    }

    @Override
    public void onRefresh() {
        ((Refreshable) target).refresh();
    }

}
