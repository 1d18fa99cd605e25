package app.caldenix.ui

import android.os.Bundle
import android.view.View
import app.account.UserAccount
import app.databinding.SettingsBinding
import course.viewmodel.LessonViewModel
import ir.caldenix.R
import ir.caldenix.content.course.ui.LessonActivity

/**
 * Click on a story page's item card: the item bound last to the card (tag R.id.story) opens in the
 * lesson screen; a locked item opens only when the paywall lets it through.
 */
class ItemClickListener2(
    private val fragment: StoryFragment,
    private val page: StoryFragment.PageView,
    private val binding: SettingsBinding,
) : (View) -> Unit {
    override fun invoke(view: View) {
        val itemUI = binding.topContainer.getTag(R.id.story) as? LessonViewModel.ItemUiModel ?: return
        val activity = fragment.requireActivity() as LessonActivity
        val item = itemUI.item
        val extras = Bundle().apply {
            putString("lesson", item.lessonId)
            putString("item", item.id)
        }
        if (!item.isFree && !UserAccount.getInstance().showPaywallIfNeeded(activity, "StoryFragment", extras)) {
            return
        }
        activity.openItemFragment(null, item.id)
    }
}
