package app.caldenix.ui

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.view.OneShotPreDrawListener
import androidx.core.view.ViewCompat
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import app.databinding.ItemCourseDetailsBinding
import app.databinding.LessonStoriesBinding
import app.image.loader.WindowInsetsUtils.applyExpandedToolbarInsets
import app.listeners.MultiClickListener3
import app.listeners.SwitchClickListener
import app.ui.actions.MenuActionHandler
import course.viewmodel.LessonViewModel
import ir.caldenix.R
import ir.caldenix.content.course.ui.LessonActivity
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

/**
 * Story list of a main lesson: one row per story, rebuilt from the activity-shared LessonViewModel
 * state. A row click (SwitchClickListener kind 1) stores the row's position in [selectedPosition]
 * and opens the story with the row's views as shared elements.
 */
class StoriesFragment : Fragment(), Refreshable {
    val viewModel by activityViewModels<LessonViewModel>()

    private lateinit var binding: LessonStoriesBinding
    internal lateinit var activity: LessonActivity
    private lateinit var lessonId: String

    /** Position of the last opened story, or -1; its row is named again for the return transition. */
    var selectedPosition = -1

    override fun onAttach(context: Context) {
        super.onAttach(context)
        val attachedActivity = requireActivity()
        // Stories open through LessonActivity.openStory, so any other host throws here.
        check(attachedActivity is LessonActivity)
        activity = attachedActivity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // "lesson_id" is a required argument.
        lessonId = arguments
            ?.getString("lesson_id", null)
            ?: error("Required value was null.")
        selectedPosition = savedInstanceState?.getInt("state_selected_position", -1) ?: -1
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("state_selected_position", selectedPosition)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = LessonStoriesBinding.inflate(inflater, container)
        binding.toolbar.setNavigationOnClickListener(MultiClickListener3(this, 3))
        binding.toolbar.inflateMenu(R.menu.menu_lesson_stories)
        binding.toolbar.setOnMenuItemClickListener(MenuActionHandler(this))
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        applyExpandedToolbarInsets(activity, binding.toolbar)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        applyExpandedToolbarInsets(activity, binding.toolbar)
        // Coming back from a story, the return transition waits until the rows are bound again.
        if (selectedPosition >= 0) postponeEnterTransition()
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.uiStateFlow.collect(StoriesStatesCollector(this@StoriesFragment))
        }
    }

    /** Shows the progress until the next ready state for this lesson shows the list again. */
    override fun refresh() {
        binding.progress.visibility = View.VISIBLE
        binding.scrollView.visibility = View.GONE
    }

    private class StoriesStatesCollector(
        private val fragment: StoriesFragment
    ) : FlowCollector<LessonViewModel.LessonUiState> {
        override suspend fun emit(uiState: LessonViewModel.LessonUiState) {
            // States that aren't ready or belong to another lesson are ignored.
            if (!uiState.isReady || uiState.lesson?.id != fragment.lessonId) return
            val binding = fragment.binding
            binding.progress.visibility = View.GONE
            binding.scrollView.visibility = View.VISIBLE
            binding.toolbar.title = "${uiState.lesson?.titleTl} | ${uiState.level?.levelTag}"
            binding.toolbar.subtitle = uiState.level?.titleTl

            val container = binding.storiesContainer
            uiState.stories.forEachIndexed { position, storyUiModel ->
                // Rows are reused by position; the row keeps its binding under R.id.view_holder.
                val row = container.getChildAt(position)?.getTag(R.id.view_holder) as? ItemCourseDetailsBinding
                    ?: ItemCourseDetailsBinding.inflate(LayoutInflater.from(fragment.activity), container, true).also {
                        it.root.setTag(R.id.view_holder, it)
                        it.root.setOnClickListener(SwitchClickListener(1, fragment, it))
                    }
                bind(row, storyUiModel, position)
            }
            // Rows of stories no longer in the state are dropped.
            if (container.childCount > uiState.stories.size) {
                container.removeViews(uiState.stories.size, container.childCount - uiState.stories.size)
            }

            val selected = fragment.selectedPosition
            if (selected >= 0) {
                // The same names SwitchClickListener gave the row before the story opened.
                val row = container.getChildAt(selected)?.getTag(R.id.view_holder) as? ItemCourseDetailsBinding
                if (row != null) {
                    val type = uiState.stories[selected].story.type.name
                    ViewCompat.setTransitionName(row.courseDetailsItemImageView, type + "_background_transition")
                    ViewCompat.setTransitionName(row.courseDetailsItemTitleTextView, type + "_title_transition")
                    ViewCompat.setTransitionName(row.courseDetailsItemSubtitleTextView, type + "_subtitle_transition")
                    ViewCompat.setTransitionName(row.courseDetailsItemEstimatedTimeTextView, type + "_estimated_time_transition")
                    val items = row.courseDetailsItemContainerLinearLayout
                    for (i in 0 until items.childCount) {
                        ViewCompat.setTransitionName(items.getChildAt(i), type + "_item_transition_" + i)
                    }
                }
                OneShotPreDrawListener.add(binding.root) { fragment.startPostponedEnterTransition() }
            }
        }

        private fun bind(row: ItemCourseDetailsBinding, uiModel: LessonViewModel.StoryUiModel, position: Int) {
            val story = uiModel.story
            // SwitchClickListener reads the position and the story back from the clicked row.
            row.root.setTag(R.id.tag_value, position)
            row.root.setTag(R.id.tag_data, uiModel)
            row.courseDetailsItemImageView.setImageResource(story.type.iconForType())
            row.courseDetailsItemTitleTextView.text = story.titleTl
            row.courseDetailsItemSubtitleTextView.text = story.subtitleSl
            row.courseDetailsItemSubtitleTextView.isVisible = story.subtitleSl.isNotEmpty()
            // Same form as the story screen, e.g. 5 becomes "5´".
            row.courseDetailsItemEstimatedTimeTextView.text = "${story.passTime}\u00b4"

            // One icon per item, in the order of the story screen's pages.
            val items = row.courseDetailsItemContainerLinearLayout
            items.removeAllViews()
            for (itemUi in uiModel.items) {
                val icon = ImageView(items.context)
                icon.setImageDrawable(itemUi.item.loadIcon(items.context, Color.WHITE))
                icon.isSelected = itemUi.passed
                items.addView(icon)
            }
        }
    }
}
