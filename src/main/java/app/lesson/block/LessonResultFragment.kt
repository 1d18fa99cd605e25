/*
 * Shows the two-button screen after a lesson item finishes. onAttach captures the host
 * LessonActivity, and onCreateView reads the item_id and result_type arguments, labels both
 * buttons and wires them to one shared click listener. It then starts a reveal animation from near
 * the bottom centre and records the item's result in the activity-scoped LessonViewModel. The
 * streak tracker exists only when the streak feature flag is on, so practice recording is skipped
 * otherwise.
 */
package app.lesson.block

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.ViewModelProvider
import course.viewmodel.LessonViewModel
import app.databinding.ButtonRowBinding
import app.feature.FeatureFlags
import app.image.loader.WindowInsetsUtils
import app.state.RevealLayoutListener
import app.state.RevealListener
import app.state.Spacing
import app.textselection.applyBottomInsetPadding
import theme.ThemeColors
import app.ui.common.ActionClickListener
import app.useractivity.periodic.ProgressTracker
import ir.caldenix.content.course.ui.LessonActivity
import views.ViewUtils
import screen.screenSize
import ir.caldenix.R

class LessonResultFragment : Fragment() {

    lateinit var itemId: String

    private lateinit var activity: LessonActivity

    lateinit var binding: ButtonRowBinding

    private val viewModel by activityViewModels<LessonViewModel>()

    private var streakViewModel: ProgressTracker? = null

    private val clickListener = ActionClickListener(this, 2)

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Any other host fails here at attach time, before onCreateView relies on activity for
        // view models and screen metrics.
        activity = requireActivity() as? LessonActivity ?: error("Check failed.")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.itemview_two_button_theme, container, false).apply {
        binding = ButtonRowBinding.bind(this)

        // Left null when the flag is off, which makes recordProgress skip the practice call.
        if (FeatureFlags.isEnabled("streak")) {
            streakViewModel = ViewModelProvider(activity)[ProgressTracker::class.java]
        }

        val args = requireArguments()

        // A missing item_id throws IllegalStateException, and the id must be set before
        // recordProgress runs below.
        itemId = args.getString("item_id", null) ?: error("Required value was null.")

        // Types 1 and 0 differ only in the secondary label and in type 1 also registering the
        // divider's Lottie listener. Any other value keeps the inflated defaults, with no reveal,
        // no listeners and no recorded result.
        when (args.getInt("result_type")) {
            1 -> {
                animateReveal()

                binding.secondaryButton.apply {
                    setText(R.string.dontClaimIt)
                }

                binding.primaryButton.apply {
                    setText(R.string.continueTextLowerCase)
                }
                binding.secondaryButton.setOnClickListener(clickListener)
                binding.primaryButton.setOnClickListener(clickListener)
                binding.divider.apply {
                    addLottieOnCompositionLoadedListener(AnimationEndListener(binding))
                }

                recordProgress()
            }
            0 -> {
                animateReveal()

                binding.secondaryButton.apply {
                    setText(R.string.continuteText)
                }

                binding.primaryButton.apply {
                    setText(R.string.continueTextLowerCase)
                }
                binding.secondaryButton.setOnClickListener(clickListener)
                binding.primaryButton.setOnClickListener(clickListener)

                recordProgress()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Runs after onCreateView has bound the layout, which the container padding call needs.
        WindowInsetsUtils.applyImmersiveMode(activity, lowProfile = true)
        binding.container.applyBottomInsetPadding()
    }

    private fun animateReveal() {
        // On a 1080x2400 screen with a 168 px action bar, x and width are 540 and y is 2400 - 84 =
        // 2316, since only the bar height is halved.
        val spacing = activity.screenSize.let { screenSize ->
            Spacing.create(
                screenSize.x / 2,
                screenSize.y - WindowInsetsUtils.getActionBarHeight(activity) / 2,
                screenSize.x / 2,
                screenSize.y,
                ViewUtils.getThemeColor(binding.container, R.attr.colorPrimary),
                ThemeColors.resolveColor(activity, android.R.attr.colorBackground)
            )
        }

        // The reveal is driven by a layout-change listener, so it starts once the container has
        // been laid out. At its end the not-touchable window flag is cleared, so the window
        // accepts touches again from that point.
        binding.container.addOnLayoutChangeListener(RevealLayoutListener(spacing, binding.container, object : RevealListener {

            override fun onRevealEnd() {
                activity.window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
            }
        }))
    }

    /**
     * Records the item with true and 100f as its result values, then looks it up in the current UI
     * state. An item not found there, or not of a practice type, records no practice.
     */
    private fun recordProgress() {
        viewModel.setItemResult(itemId, true, 100f)

        if (viewModel.uiStateFlow.value.findItem(itemId)?.item?.type?.isPractice == true) {
            streakViewModel?.recordPractice()
        }
    }
}
