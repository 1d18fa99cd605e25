/*
 * Routes a view click to one of five handlers chosen by kind, casting target to the type that
 * handler expects. Most handlers perform a back navigation; one toggles a setting switch and one
 * closes a feedback sheet.
 */
package app.caldenix.ui

import android.view.View
import com.google.android.material.bottomsheet.BottomSheetBehavior
import book.detail.BookListFragment
import app.lesson.block.PlaybackConversationFragment
import ir.caldenix.content.learning.ui.FeedbackBottomSheet
import ir.caldenix.uikit.widget.setting.SettingSwitchView

class ClickDispatcher(val target: Any, val kind: Int) : android.view.View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
        0 -> (target as ReviewStoriesFragment).requireActivity().onBackPressedDispatcher.onBackPressed()
        1 -> (target as BookListFragment).activity.onBackPressed()
        2 -> with(target as SettingSwitchView) { setSwitchChecked(!binding.switchView.isChecked) }
        // Kind 3 hides the sheet by setting its behavior to STATE_HIDDEN when it is hideable, and
        // otherwise by making the view GONE; dismissAction runs in every case, right after that
        // change.
        3 -> with(target as FeedbackBottomSheet) {
                val behavior = sheetBehavior
                if (behavior != null) {
                    if (behavior.isHideable) {
                        behavior.state = BottomSheetBehavior.STATE_HIDDEN
                    } else {
                        visibility = View.GONE
                    }
                } else {
                    visibility = View.GONE
                }
                dismissAction.invoke()
            }
        else -> (target as PlaybackConversationFragment).requireLessonActivity().onBackPressed()
    }
    }
}
