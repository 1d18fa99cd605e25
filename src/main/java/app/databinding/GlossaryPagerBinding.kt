package app.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.children
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.button.MaterialButton
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import com.google.android.material.tabs.TabLayout
import ir.caldenix.R
import ir.caldenix.ui.loading.LoadingMaster

/**
 * Views of a glossary word (layout glossary_pager): the word with its copy, learn, profile and report
 * buttons, the tab strip and pager of its entries, the loading master and the action button.
 */
class GlossaryPagerBinding private constructor(
    @JvmField val root: View,
    @JvmField val wordText: TextView,
    @JvmField val button: MaterialButton,
    @JvmField val learnButton: MaterialButton,
    @JvmField val profileButton: MaterialButton,
    @JvmField val reportButton: MaterialButton,
    @JvmField val tabLayout: TabLayout,
    @JvmField val pager: ViewPager,
    @JvmField val loadingMaster: LoadingMaster,
    @JvmField val actionButton: ExtendedFloatingActionButton,
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): GlossaryPagerBinding {
            val view = inflater.inflate(R.layout.glossary_pager, parent, false)
            if (attachToParent) parent?.addView(view)
            fun <T : View> find(id: Int): T = view.findViewById(id)
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
            return GlossaryPagerBinding(
                view,
                find(R.id.word_text),
                find(R.id.button),
                find(R.id.learn_button),
                find(R.id.profile_button),
                find(R.id.report_button),
                find(R.id.tab_layout),
                find(R.id.pager),
                find(R.id.loading_master),
                // the page's own button, a child of the root: LoadingMaster holds an action_button of its own
                (view as ViewGroup).children.first { it.id == R.id.action_button } as ExtendedFloatingActionButton,
            )
        }
    }
}
