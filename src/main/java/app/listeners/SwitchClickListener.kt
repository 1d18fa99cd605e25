/*
 * Handles taps for several screens, choosing the action by kind and casting target and extra to
 * what that action expects. Kind 0 either opens the glossary message or adds the selected word
 * group to the Leitner box, depending on a remote flag. Kind 1 gives a story card's views
 * transition names and opens the story with them as shared elements. Kind 2 saves a display option
 * and restarts the home activity. Every other kind runs the extra callback when the practice
 * button is in NEXT mode.
 */
package app.listeners

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.lifecycle.viewModelScope
import kotlin.jvm.functions.Function0 as Action
import app.feature.FeatureFlags
import app.remoteconfig.Glossary
import app.caldenix.ui.StoriesFragment
import course.viewmodel.LessonViewModel
import app.databinding.ItemCourseDetailsBinding
import databinding.WordSheetBinding as SheetWordBinding
import app.dictionary.Document as WordDocument
import app.learning.PracticeCardView
import app.dialog.BrowserLauncher
import app.settings.AppSettings as UserSettings
import app.settings.model.DisplayOption
import app.util.ActivityUtils
import app.routing.AppGson
import com.flagsmith.Flag
import ir.caldenix.R
import ir.caldenix.content.course.ui.LessonActivity
import ir.caldenix.content.learning.ui.view.PracticeButton
import ir.caldenix.core.ui.image.OverlayImageView
import ir.caldenix.core.ui.text.AppTextView
import ir.caldenix.glossary.ui.LeitnerActivity
import ir.caldenix.glossary.ui.WordBottomSheet
import ir.caldenix.ui.HomeActivity
import kotlinx.coroutines.launch

class SwitchClickListener(
    @JvmField val kind: Int,
    @JvmField val target: Any?,
    @JvmField val extra: Any?
) : View.OnClickListener {

    override fun onClick(view: View) {
        val extra = this.extra
        val target = this.target
        when (kind) {
            0 -> {
                // A missing flag, a null state value and JSON that fails to parse all leave the
                // glossary null, and a null glossary takes the add-to-Leitner path.
                val flag: Flag? = FeatureFlags.Holder.instance.getFlag("glossary")
                var o: Any? = null
                if (flag != null) {
                    val stateValue = flag.stateValue
                    if (stateValue != null) {
                        o = runCatching {
                            AppGson.fromJson(Glossary::class.java, stateValue)
                        }.getOrNull()
                    }
                }
                val glossary = o as Glossary?
                val sheet = target as WordBottomSheet
                // A glossary that parses but is not enabled opens its message instead of adding the
                // group.
                if (glossary != null && !glossary.glossaryEnabled) {
                    BrowserLauncher.launch(sheet.requireActivity(), glossary.message)
                } else {
                    // When canOpen returns false, the click does nothing.
                    if (LeitnerActivity.Launcher.canOpen(sheet.requireActivity())) {
                        // The selector's tag_data tag must hold a Group, or the cast throws.
                        val tag = (extra as SheetWordBinding).groupSelector.getTag(R.id.tag_data)
                        val group = tag as WordDocument.Group
                        val viewModel = sheet.wordViewModel
                        // The add runs in the view model's scope, so it is cancelled when that
                        // view model is cleared.
                        viewModel.viewModelScope.launch {
                            viewModel.addGroupToLeitner(group)
                        }
                    }
                }
            }
            1 -> {
                // The clicked view carries its position under tag_value and its story model under
                // tag_data.
                val intValue = view.getTag(R.id.tag_value) as Int
                val fragment = target as StoriesFragment
                fragment.selectedPosition = intValue
                val uiModel = view.getTag(R.id.tag_data) as LessonViewModel.StoryUiModel
                val binding = extra as ItemCourseDetailsBinding

                val bgImage: OverlayImageView = binding.courseDetailsItemImageView
                val story = uiModel.story
                // Each name is built from the story type's name, so a type named A gives
                // A_background_transition. The opened screen has to use the same names to pair the
                // shared views.
                val string = story.type.name + "_background_transition"
                ViewCompat.setTransitionName(bgImage, string)

                val type = story.type
                val string2 = type.name + "_title_transition"
                val title: AppTextView = binding.courseDetailsItemTitleTextView
                ViewCompat.setTransitionName(title, string2)

                val string3 = type.name + "_subtitle_transition"
                val subTitle: TextView = binding.courseDetailsItemSubtitleTextView
                ViewCompat.setTransitionName(subTitle, string3)

                val string4 = type.name + "_estimated_time_transition"
                val estimatedTime: AppTextView = binding.courseDetailsItemEstimatedTimeTextView
                ViewCompat.setTransitionName(estimatedTime, string4)

                val sharedViews = ArrayList<View>()
                sharedViews.add(binding.courseDetailsItemImageView)
                sharedViews.add(title)
                sharedViews.add(subTitle)
                sharedViews.add(estimatedTime)

                val container: ViewGroup = binding.courseDetailsItemContainerLinearLayout
                val count = container.childCount
                // Each child of the container gets a name with its index, so three children get
                // _item_transition_0 to _item_transition_2. They join the list after the four
                // fixed views.
                for (i in 0 until count) {
                    ViewCompat.setTransitionName(container.getChildAt(i), type.name + "_item_transition_" + i)
                    sharedViews.add(container.getChildAt(i))
                }
                val activity: LessonActivity = fragment.activity
                // First item that is not completed yet
                val itemId = uiModel.items.firstOrNull { !it.passed }?.item?.id
                // itemId is the first item not yet passed; it is null when every item has passed
                // or the list is empty.
                activity.openStory(story.id, itemId, *sharedViews.toTypedArray())
            }
            2 -> {
                // The option is saved before the restart.
                UserSettings.instance.setDisplayOption(target as DisplayOption)
                ActivityUtils.restart(extra as HomeActivity)
            }
            else -> {
                val mode = ((target as PracticeCardView).binding.root as PracticeButton).mode
                // Only NEXT mode runs the callback; taps in any other mode are ignored.
                when (mode) {
                    PracticeButton.PracticeButtonMode.NEXT -> (extra as Action<*>).invoke()
                    else -> {
                    }
                }
            }
        }
    }
}
