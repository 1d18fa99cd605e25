package ir.caldenix.placementtest.ui

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.core.os.bundleOf

import compat.Drawables
import app.analytics.ListItemViewHolder
import app.model.quiz.Story
import app.model.quiz.Story.StoryCategory
import app.model.quiz.Unit
import app.ui.callbacks.BottomSheetExpander
import app.ui.sheet.ThemeApplier
import theme.ThemeColors

import ir.caldenix.placementtest.R
import ir.caldenix.uikit.widget.listitem.ListItemCardView

class StoryPickerSheet : com.google.android.material.bottomsheet.c_2() {

  private lateinit var activity: PlacementTestActivity
  private lateinit var test: Unit

  override fun T(context: Context) {
    super.T(context)
    activity = k0() as PlacementTestActivity
  }

  override fun V(
    inflater: LayoutInflater,
    group: ViewGroup?,
    bundle: Bundle?
  ): View? {
    val root = LinearLayout(activity)
    root.orientation = 1
    val padding = G().getDimensionPixelSize(R.dimen.medium)
    root.setPadding(padding, padding, padding, padding)
    root.setDividerDrawable(Drawables.Impl.getDrawable(activity, R.drawable.inset_divider))
    root.setShowDividers(2)
    root.setClipToPadding(false)
    root.setClipChildren(false)

    // The "test" argument must be present. checkNotNull throws otherwise, and a non-Unit value
    // fails the cast.
    val testExtra = l0().getSerializable("test")
    test = checkNotNull(testExtra) as Unit

    test.stories.forEach { story ->
      val itemView = ListItemViewHolder.create(inflater, root).holder as ListItemCardView
      // Used as an expression, this when must cover every StoryCategory. A new category will not
      // compile until it gets an icon.
      val icon = when (story.type) {
        StoryCategory.Vocabulary -> Drawables.Impl.getDrawable(activity, R.drawable.ic_translate)
        StoryCategory.Grammar -> Drawables.Impl.getDrawable(activity, R.drawable.ic_grammar)
        StoryCategory.Listening -> Drawables.Impl.getDrawable(activity, R.drawable.ic_listen)
        StoryCategory.Speaking -> Drawables.Impl.getDrawable(activity, R.drawable.ic_microphone)
      }
      itemView.setIcon(icon)
      itemView.setTitle(story.title)
      ThemeColors.resolveColor(activity, android.R.attr.textColorHint)
      (itemView.binding.actionIcon as ImageView).setImageResource(R.drawable.ic_chevron_forward_24)
      // The story rides on the tag so one shared click listener can tell the cards apart.
      itemView.setTag(R.id.data_object_id, story)
      itemView.setOnClickListener(storyClickListener)
    }
    return root
  }

  override fun w0(bundle: Bundle?): Dialog {
    val dialog = super.w0(bundle) as com.google.android.material.bottomsheet.b_2
    ThemeApplier.applyTheme(dialog)
    dialog.setOnShowListener { BottomSheetExpander.expand(dialog) }
    return dialog
  }

  private val storyClickListener = View.OnClickListener { view ->
    val story = view.getTag(R.id.data_object_id) as Story
    // Passes story.type under "story", matching what QuestionPagerFragment reads back as
    // StoryCategory.
    activity.navigate(
      true, R.id.question_pager_fragment_dest,
      bundleOf("test" to test, "story" to story.type)
    )
    // The sheet is dismissed after navigation starts.
    dismiss()
  }

  companion object {
    const val DEFAULT_TEST_INDEX = 0
  }
}
