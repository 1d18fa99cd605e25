/*
 * Hosts the FAQ lists in a ViewPager2 linked to a TabLayout. FaqPagerAdapter fixes its tab set
 * once, when it is constructed, and builds one FaqListFragment2 per tab. Only the mentor tab is
 * passed through a "tab" argument. onCreateView inflates the pager and attaches the tab mediator.
 * It then jumps to an optional ARG_PAGE tab and hides the tab strip when only one tab exists. The
 * fragment must be hosted by a FaqActivity.
 */
package app.profile.ui

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.databinding.PagerBinding
import app.feature.FeatureFlags
import app.image.loader.WindowInsetsUtils
import app.textselection.applyBottomInsetPadding
import app.ui2.PagedListFragment
import com.google.android.material.tabs.TabLayoutMediator
import ir.caldenix.support.ui.FaqActivity

class FaqTabsFragment : Fragment() {
    class FaqPagerAdapter(activity: FragmentActivity) : FragmentStateAdapter(activity) {

        /**
         * A missing or disabled "mentor" flag leaves only SUPPORT. With the flag off, index 0 is
         * SUPPORT; with it on, index 0 is MENTOR and index 1 is SUPPORT.
         */
        val tabs: Array<FaqTab> = if (FeatureFlags["mentor"]?.isEnabled == true)
            FaqTab.entries.toTypedArray()
        else
            arrayOf(FaqTab.SUPPORT)

        override fun getItemCount(): Int = tabs.size
        override fun createFragment(position: Int): PagedListFragment<*, *> = when (tabs[position]) {
            FaqTab.MENTOR -> FaqListFragment2().apply { arguments = Bundle().apply { putSerializable("tab", FaqTab.MENTOR) } }
            // SUPPORT passes no arguments; FaqListFragment2 treats a missing tab as the support
            // list.
            FaqTab.SUPPORT -> FaqListFragment2()
        }
    }

    internal lateinit var activity: FaqActivity
    lateinit var binding: PagerBinding
    lateinit var pagerAdapter: FaqPagerAdapter
    override fun onAttach(context: Context) {
        super.onAttach(context)
        val host = requireActivity()
        check(host is FaqActivity)
        activity = host
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = PagerBinding.inflate(inflater)

        // Kind 0 forwards the toolbar's navigation tap to the activity's back dispatcher.
        binding.toolbar.setNavigationOnClickListener(NavigationClickListener(this, 0))
        pagerAdapter = FaqPagerAdapter(activity)

        binding.pager.apply {
            // With at most two tabs, a limit of 2 keeps every tab's fragment built while the user
            // swipes.
            offscreenPageLimit = 2
            adapter = pagerAdapter
        }
        TabLayoutMediator(binding.tabs, binding.pager, ProfileCompleteCallbacks(this@FaqTabsFragment)).attach()
        // The requested page is applied only once
        val page = arguments?.getSerializable("ARG_PAGE") as? FaqTab
        if (page != null) {
            selectTab(page)
            arguments?.remove("ARG_PAGE")
        }
        binding.tabs.setVisibility(if (pagerAdapter.tabs.size > 1) View.VISIBLE else View.GONE)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        WindowInsetsUtils.applyImmersiveMode(activity)
        binding.root.applyBottomInsetPadding()
    }

    fun selectTab(tab: FaqTab?) {
        // indexOf gives -1 for a null tab or a tab not in tabs, such as MENTOR while the flag is
        // off.
        binding.pager.currentItem = pagerAdapter.tabs.indexOf(tab)
    }
}
