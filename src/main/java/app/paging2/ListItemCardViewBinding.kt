/*
 * Holds the reading screen's views as fields that Java code can read directly, all passed in
 * through the constructor; nothing here inflates or finds views, and viewPager only hands back
 * pager.
 */
package app.paging2

import android.widget.LinearLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.viewpager.widget.ViewPager
import com.google.android.material.button.MaterialButton
import ir.caldenix.core.ui.text.AppTextView
import ir.caldenix.ui.media.AudioPlayerControlView

/** Views of the reading screen (layout list_item_card_view), looked up by ReadingFragment. */
class ListItemCardViewBinding(
    @JvmField val root: CoordinatorLayout,
    @JvmField val player: AudioPlayerControlView,
    @JvmField val backButton: MaterialButton,
    @JvmField val translationButton: MaterialButton,
    @JvmField val contentLayout: LinearLayout,
    @JvmField val titleView: AppTextView,
    @JvmField val pager: ViewPager,
) {
    /**
     * A second name for pager, read fresh on each access, so both names always return the same
     * ViewPager instance.
     */
    val viewPager: ViewPager get() = pager
}
