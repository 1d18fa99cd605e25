package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import com.google.android.material.tabs.TabLayout
import ir.caldenix.R
import ir.caldenix.ui.loading.LoadingView

/**
 * Views of the word sheet (layout word_sheet): the open button, the word card with its title, tab
 * strip and pager of entries, the loading view and the learning action button.
 */
class WordSheetBinding private constructor(
    @JvmField val root: View,
    @JvmField val button: MaterialButton,
    @JvmField val card: MaterialCardView,
    @JvmField val title: TextView,
    @JvmField val tabs: TabLayout,
    @JvmField val pager: ViewPager,
    @JvmField val loading: LoadingView,
    @JvmField val fab: ExtendedFloatingActionButton,
) {
    val viewPager: ViewPager get() = pager

    /** The learning action button; its tag holds the entry group it adds to the Leitner box. */
    val groupSelector: View get() = fab

    /** The word card, shown once the word has loaded. */
    val contentLayout: View get() = card

    /** The title row and the tab strip above the pager; together with the page they set the peek height. */
    val toolbarLayout: View get() = title
    val headerLayout: View get() = tabs

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): WordSheetBinding {
            val view = inflater.inflate(R.layout.word_sheet, parent, false)
            if (attachToParent) parent?.addView(view)
            fun <T : View> find(id: Int): T = view.findViewById(id)
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
            return WordSheetBinding(
                view,
                find(R.id.button),
                find(R.id.card),
                find(R.id.title),
                find(R.id.tabs),
                find(R.id.pager),
                find(R.id.loading),
                find(R.id.fab),
            )
        }
    }
}
