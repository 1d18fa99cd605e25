/*
 * Shows the review dashboard for one lesson: a grid of story cards, a toolbar title and a
 * total-score arc, all drawn from the UI state flow of the activity-scoped LessonViewModel. The
 * fragment must be attached to a LessonActivity and given a "lesson_id" argument, and only ready
 * states for that lesson are drawn. ReviewStatesCollector creates one card per story type, using
 * the type as the card's view tag. On later states it rebinds that card through the
 * StoryViewHolder stored on it. A card click opens its tagged item, after a retake prompt or
 * paywall if needed, and passes reveal-animation geometry to the activity.
 */
package app.caldenix.ui

import app.account.UserAccount
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.gridlayout.widget.GridLayout
import androidx.lifecycle.lifecycleScope
import com.google.android.material.card.MaterialCardView
import app.databinding.DashboardBinding
import databinding.StoryItemBinding
import dialogs.showChoice
import app.textselection.applyBottomInsetPadding
import ir.caldenix.content.course.ui.LessonActivity
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import app.state.Spacing
import utils.ResourceColors.getScreenSize
import app.image.loader.WindowInsetsUtils.applyExpandedToolbarInsets
import ir.caldenix.R
import theme.ThemeColors
import course.viewmodel.LessonViewModel
import java.text.DecimalFormat
import java.text.NumberFormat
import java.util.Locale
import kotlin.math.pow
import kotlin.math.sqrt

class ReviewStoriesFragment : Fragment(), Refreshable {
    /**
     * Scoped to the activity, so this fragment shares the same LessonViewModel instance as its
     * host.
     */
    val viewModel by activityViewModels<LessonViewModel>()

    private lateinit var binding: DashboardBinding
    private lateinit var activity: LessonActivity
    private lateinit var lessonId: String

    /**
     * Throws IllegalStateException unless the host is a LessonActivity. The typed reference is
     * later used for back navigation, dialogs and opening items.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        val attachedActivity = requireActivity()
        check(attachedActivity is LessonActivity)
        activity = attachedActivity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing arguments bundle or lesson_id throws. The id is later used to filter out
        // emitted states that belong to other lessons.
        lessonId = arguments
            ?.getString("lesson_id", null)
            ?: error("Required value was null.")
    }

    /**
     * The binding kept here is the one that refresh and the collector later change; the toolbar's
     * navigation button hands off to the activity's back handling.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_lesson_dashboard, container, false)
        binding = DashboardBinding.bind(view)
        binding.toolbar.setNavigationOnClickListener { activity.onBackPressed() }
        return binding.rootLayout
    }

    override fun onResume() {
        super.onResume()
        applyExpandedToolbarInsets(activity, binding.toolbar)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        applyExpandedToolbarInsets(activity, binding.toolbar)
        binding.rootLayout.applyBottomInsetPadding()

        // Collection is tied to the view lifecycle, so it is cancelled when the view is destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.uiStateFlow.collect(ReviewStatesCollector(this@ReviewStoriesFragment))
        }
    }

    /**
     * Puts the screen back into its loading look: shimmer running, placeholder header shown, grid
     * hidden. The collector reverses all three once a ready state for this lesson arrives.
     */
    override fun refresh() {
        binding.shimmerLayout.startShimmer()
        binding.headerView.root.visibility = View.VISIBLE
        binding.gridLayout.visibility = View.GONE
    }

    /**
     * Cards store their first ItemUiModel under R.id.item_tag, and a card without that tag ignores
     * clicks. Card clicks always allow the retake prompt.
     */
    private val cardClickListener = View.OnClickListener { view ->
        val itemUiModel = view.getTag(R.id.item_tag) as? LessonViewModel.ItemUiModel ?: return@OnClickListener
        openLesson(view, itemUiModel, true)
    }

    fun openLesson(view: View, itemUiModel: LessonViewModel.ItemUiModel, retakeEnabled: Boolean) {
        // A passed item with retake enabled shows a confirmation dialog first. Its positive action
        // goes to PracticeDialogClickListener as BUTTON_POSITIVE, and this call returns without
        // opening anything.
        if (itemUiModel.passed && retakeEnabled) {
            val clickListener = PracticeDialogClickListener(this, itemUiModel, view)
            activity.showChoice(
                title = R.string.retake_lesson_title,
                message = R.string.retake_lesson_message,
            ) { clickListener.onClick(null, DialogInterface.BUTTON_POSITIVE) }
            return
        }
        val item = itemUiModel.item
        val extras = Bundle().apply {
            putString("lesson", item.lessonId)
            putString("item", item.id)
        }
        // Only paid items go through the paywall check, with the lesson and item ids as extras;
        // when it returns false, opening stops here.
        if (!item.isFree && !UserAccount.getInstance().showPaywallIfNeeded(
                activity,
                "ReviewStoriesFragment",
                extras
            )
        ) {
            return
        }
        val screenSize = getScreenSize(activity)
        val position = IntArray(2)
        view.getLocationOnScreen(position)
        // The radius is the distance from the card's top-left screen corner to the screen's
        // bottom-right corner. For example, a card at (100, 300) on a 1080x2000 screen gives
        // sqrt(980² + 1700²) ≈ 1962.
        val distX = screenSize.x - position[0].toDouble()
        val distY = screenSize.y - position[1].toDouble()
        val maxRadius = sqrt(distX.pow(2.0) + distY.pow(2.0))
        // The reveal starts at the card's centre and uses maxRadius for both radius values, moving
        // from the card's colour to the app background. The cast requires every clicked view to be
        // a MaterialCardView.
        val spacing = Spacing.create(
            position[0] + view.width / 2,
            position[1] + view.height / 2,
            maxRadius.toInt(),
            maxRadius.toInt(),
            (view as MaterialCardView).cardBackgroundColor.defaultColor,
            ContextCompat.getColor(view.context, R.color.background)
        )

        val args =
            Bundle().apply {
                putParcelable("reveal_settings", spacing)
            }

        activity.openItemFragment(args, item.id)
    }

    private class ReviewStatesCollector(
        private val fragment: ReviewStoriesFragment
    ) : FlowCollector<LessonViewModel.LessonUiState> {
        override suspend fun emit(uiState: LessonViewModel.LessonUiState) {
            // States that are not ready, or that belong to another lesson, are skipped without
            // touching the views, so the shimmer keeps running.
            if (uiState.isReady && uiState.lesson?.id == fragment.lessonId) {
                val header = uiState.lesson
                val binding = fragment.binding
                binding.shimmerLayout.stopShimmer()
                binding.headerView.root.visibility = View.GONE
                binding.gridLayout.visibility = View.VISIBLE

                binding.toolbar.run {
                    title = "${header?.titleTl} | ${uiState.level?.levelTag}"
                    subtitle = uiState.level?.titleTl
                }

                val spacing: Int =
                    fragment.resources.getDimensionPixelSize(R.dimen.item_grid_spacing)

                // Each story type matches at most one card: a later story of the same type finds
                // the card through the tag set in bind, and rebinds it.
                for (storyUiModel in uiState.stories) {
                    // check for existing views
                    val typeTag = storyUiModel.story.type
                    var cardView: View? = binding.gridLayout.findViewWithTag(typeTag)
                    if (cardView == null) {
                        val row: StoryItemBinding =
                            StoryItemBinding.inflate(
                                LayoutInflater.from(fragment.activity),
                                binding.gridLayout,
                                false
                            )
                        // Width 0 with column weight 1 makes cards share each row's width equally;
                        // the row spec fills vertically.
                        val layoutParams: GridLayout.LayoutParams = GridLayout.LayoutParams(
                            GridLayout.spec(GridLayout.UNDEFINED, GridLayout.FILL),
                            GridLayout.spec(GridLayout.UNDEFINED, 1f)
                        )
                        layoutParams.width = 0
                        layoutParams.setMargins(spacing, spacing, spacing, spacing)
                        binding.gridLayout.addView(row.root, layoutParams)

                        cardView = row.root
                        cardView.setOnClickListener(fragment.cardClickListener)

                        // Constructing the holder stores it on the card under R.id.view_holder,
                        // which the else branch reads back. bind sets the type tag that
                        // findViewWithTag matches.
                        StoryViewHolder(row).bind(storyUiModel)
                    } else {
                        // update
                        val viewHolder: StoryViewHolder? = cardView.getTag(R.id.view_holder) as? StoryViewHolder
                        viewHolder?.bind(storyUiModel)
                    }
                }

                // update total score
                val score = uiState.score ?: 0f
                binding.progressArc.progress = score.toInt()
                binding.progressArc.setBottomText(scoreFormat.format(score / 10))
            }
        }
    }

    /**
     * Holds a card's binding and lives as a tag on that card, so the collector can reach it again
     * from the view.
     */
    class StoryViewHolder(
        internal val binding: StoryItemBinding
    ) {
        init {
            binding.root.setTag(R.id.view_holder, this)
        }

        fun bind(uiModel: LessonViewModel.StoryUiModel) {
            val binding = binding
            val story = uiModel.story
            // This plain tag, the story type, is the key the collector uses to find an existing
            // card.
            binding.root.tag = story.type
            binding.title.text = story.titleTl.uppercase(Locale.ROOT)

            binding.run {
                if (uiModel.passed) {
                    start.visibility = View.INVISIBLE
                    progressLayout.visibility = View.VISIBLE

                    val score: Int = uiModel.score?.toInt() ?: 0
                    // Progress animates only when the integer score has changed, and the score
                    // label is written only together with that change.
                    if (progress.progress != score) {
                        progress.setProgressCompat(score, true)
                        this.score.text = scoreFormat.format(score / 10f)
                    }

                    // Below 40 is red, 40 to 69 is orange, and 70 or more is green; for example,
                    // 65 is orange.
                    if (score < 40) {
                        progress.setIndicatorColor(ContextCompat.getColor(root.context, R.color.subject_tint_red))
                        this.score.setTextColor(ContextCompat.getColor(root.context, R.color.subject_tint_red))
                    } else if (score < 70) {
                        progress.setIndicatorColor(ContextCompat.getColor(root.context, R.color.subject_tint_orange))
                        this.score.setTextColor(ContextCompat.getColor(root.context, R.color.subject_tint_orange))
                    } else {
                        progress.setIndicatorColor(ContextCompat.getColor(root.context, R.color.subject_tint_green))
                        this.score.setTextColor(ContextCompat.getColor(root.context, R.color.subject_tint_green))
                    }
                } else {
                    start.visibility = View.VISIBLE
                    progressLayout.visibility = View.INVISIBLE

                    start.text = "Start"
                }
                // tag the card with its first item
                val firstItem = uiModel.items.firstOrNull()
                // Only a story with at least one item sets the item tag and badge here.
                if (firstItem != null) {
                    root.setTag(R.id.item_tag, firstItem)
                    val status: UserAccount.SubscriptionStatus = UserAccount.getInstance().status

                    // The badge is hidden for free items or subscribed users. A VIOLATED status
                    // shows an error badge, and any other status shows the premium diamond badge.
                    if (firstItem.item.isFree || status.isSubscribed()) {
                        icon.visibility = View.GONE
                    } else if (status === UserAccount.SubscriptionStatus.VIOLATED) {
                        icon.visibility = View.VISIBLE
                        icon.setCardBackgroundColor(ContextCompat.getColor(root.context, R.color.error_container))
                        icon.iconTint = ContextCompat.getColor(root.context, R.color.error)
                        icon.setIcon(R.drawable.ic_error_outline)
                    } else {
                        icon.visibility = View.VISIBLE
                        icon.setCardBackgroundColor(ThemeColors.resolveColor(root.context, R.attr.colorContainer))
                        icon.iconTint = ThemeColors.resolveColor(root.context, R.attr.colorOnContainer)
                        icon.setIcon(R.drawable.ic_diamond)
                    }
                }
            }
        }
    }

    companion object {
        /**
         * Shared formatter with at most one fraction digit and no trailing zero, so 7.0 prints "7"
         * and 6.5 prints "6.5". The English locale keeps the dot as the decimal separator.
         */
        private val scoreFormat: DecimalFormat =
            NumberFormat.getInstance(Locale.ENGLISH) as DecimalFormat
        init {
            scoreFormat.applyPattern("0.#")
        }
    }
}
