/*
 * Builds a bottom sheet that lists the stories of the test passed in the "test" argument as cards,
 * each with an icon for its category. Tapping a card opens the activity's REVIEW page with the
 * test and that story's category, then closes the sheet. The dialog is themed and set to expand
 * when shown.
 */
package ir.caldenix.placementtest.ui

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.core.os.bundleOf
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

import androidx.core.content.ContextCompat
import app.analytics.ListItemViewHolder
import app.model.quiz.Story
import app.model.quiz.Story.StoryCategory
import app.model.quiz.Unit
import app.ui.callbacks.BottomSheetExpander
import app.ui.sheet.ThemeApplier
import theme.ThemeColors

import ir.caldenix.placementtest.R
import ir.caldenix.uikit.widget.listitem.ListItemCardView

class StoryPickerSheet : BottomSheetDialogFragment() {

  private lateinit var activity: PlacementTestActivity
  lateinit var test: Unit

  override fun onAttach(context: Context) {
    super.onAttach(context)
    activity = requireActivity() as PlacementTestActivity
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    group: ViewGroup?,
    bundle: Bundle?
  ): View? {
    val root = LinearLayout(activity)
    root.orientation = LinearLayout.VERTICAL
    val padding = resources.getDimensionPixelSize(R.dimen.medium)
    root.setPadding(padding, padding, padding, padding)
    root.setDividerDrawable(ContextCompat.getDrawable(activity, R.drawable.inset_divider))
    // 2 is LinearLayout.SHOW_DIVIDER_MIDDLE, so dividers appear only between cards.
    root.setShowDividers(2)
    root.setClipToPadding(false)
    root.setClipChildren(false)

    val testExtra = requireArguments().getSerializable("test")
    // requireArguments throws when there are no arguments, checkNotNull throws when "test" is
    // absent, and the cast throws when it holds another type.
    test = checkNotNull(testExtra) as Unit

    test.stories.forEach { story ->
      val itemView = ListItemViewHolder.create(inflater, root).holder as ListItemCardView
      // The `!!` throws for a story without a type. With no else branch, this when compiles only
      // while these four cases cover every StoryCategory.
      val icon = when (story.type!!) {
        StoryCategory.Vocabulary -> ContextCompat.getDrawable(activity, R.drawable.ic_translate)
        StoryCategory.Grammar -> ContextCompat.getDrawable(activity, R.drawable.ic_grammar)
        StoryCategory.Listening -> ContextCompat.getDrawable(activity, R.drawable.ic_listen)
        StoryCategory.Speaking -> ContextCompat.getDrawable(activity, R.drawable.ic_microphone)
      }
      itemView.setIcon(icon)
      itemView.setTitle(story.title)
      ThemeColors.resolveColor(activity, android.R.attr.textColorHint)
      itemView.binding.trailingIcon.setImageResource(R.drawable.ic_chevron_forward_24)
      // Stores the story on the card so the single shared click listener can tell which card was
      // tapped.
      itemView.setTag(R.id.data_object_id, story)
      itemView.setOnClickListener(storyClickListener)
    }
    return root
  }

  override fun onCreateDialog(bundle: Bundle?): Dialog {
    val dialog = super.onCreateDialog(bundle) as BottomSheetDialog
    ThemeApplier.apply(dialog)
    dialog.setOnShowListener(BottomSheetExpander(dialog))
    return dialog
  }

  private val storyClickListener = View.OnClickListener { view ->
    val story = view.getTag(R.id.data_object_id) as Story
    PlacementTestActivity.Launcher.start(
      activity, PlacementTestActivity.Page.REVIEW,
      bundleOf("test" to test, "story" to story.type)
    )
    // Closes the sheet after the launch, so returning does not show it again.
    dismiss()
  }

  companion object {
    const val DEFAULT_TEST_INDEX = 0
  }
}
