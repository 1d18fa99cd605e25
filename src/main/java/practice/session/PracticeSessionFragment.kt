/*
 * Runs a single practice exercise screen. After onItemLoaded casts the loaded item to a
 * PracticeUnit and obtains a PracticeSessionViewModel, it starts three coroutines on the view
 * lifecycle: one runs bindContentCoroutine, one turns attempt events into sounds and the feedback
 * sheet, and one turns progress state into progress-bar updates, a swapped-in retry page, or
 * completion handling. The view model's three timers are paused in onPause and release and
 * reactivated in onResume. Feedback sounds are preloaded in onViewCreated and unloaded in
 * onDestroy. binding must be set in onCreateView before the other callbacks touch it.
 */
package practice.session

import ir.caldenix.R
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.audio.AudioReleasable
import app.blocking.RetryCallback
import app.databinding.FeedbackScreenBinding
import app.exercise.codec.PracticeUnit
import app.image.loader.WindowInsetsUtils
import app.learn.ui.ChallengeView
import app.learn.ui.PracticeLayout
import app.lesson.block.ContentUnitFragment
import app.learning.practice.PracticeSessionViewModel
import app.exercise.codec.ProgressStatus as UnitState
import logging.AppLog
import app.profile.BackClickListener
import app.sound.FeedbackSound
import app.textselection.applyBottomInsetPadding
import app.ui.callbacks.DeferredAction
import com.google.android.material.bottomsheet.BottomSheetBehavior
import ir.caldenix.content.learning.ui.FeedbackBottomSheet
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import learn.content.ContentItem

class PracticeSessionFragment : ContentUnitFragment<ContentItem>(), AudioReleasable {

    /**
     * Assigned in onCreateView, so reading it earlier throws UninitializedPropertyAccessException.
     */
    internal lateinit var binding: FeedbackScreenBinding

    /** Told when the unit of the finished item is completed. */
    fun interface UnitListener {
        fun onUnitCompleted()
    }

    /**
     * Nullable, so with no listener set, completion is simply not reported; it is called only on
     * the review_v1 completion path.
     */
    var unitListener: UnitListener? = null

    /**
     * Stays null until onItemLoaded, so the pause, resume and release blocks are safe-call no-ops
     * before then, while unitViewModel's !! getter would throw.
     */
    private var sessionViewModel: PracticeSessionViewModel? = null

    /** The session's view model; set once an item has loaded. */
    internal val unitViewModel: PracticeSessionViewModel
        get() = sessionViewModel!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = FeedbackScreenBinding.inflate(inflater, container, false)
        binding.backIcon.setOnClickListener(BackClickListener(1, this))

        // These fades play on every showNext in the READY_TO_RETRY branch.
        binding.viewSwitcher.inAnimation =
            AnimationUtils.loadAnimation(context, R.anim.fade_in)
        binding.viewSwitcher.outAnimation =
            AnimationUtils.loadAnimation(context, R.anim.fade_out)

        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        // Counterpart of the preload loop in onViewCreated; every entry is unloaded whether or not
        // it was played.
        FeedbackSound.entries.forEach {
            it.unLoad()
        }
    }

    /**
     * The view model is null until an item loads, so pausing before then does nothing. onResume
     * reverses this with setActive(true).
     */
    override fun onPause() {
        super.onPause()
        sessionViewModel?.run {
            roundTimer.pause()
            stepTimer.pause()
            sessionTimer.pause()
        }
    }

    override fun onResume() {
        super.onResume()

        sessionViewModel?.run {
            // Restarts the same three timers that onPause and release pause.
            roundTimer.setActive(true)
            stepTimer.setActive(true)
            sessionTimer.setActive(true)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        WindowInsetsUtils.applyImmersiveMode(requireLessonActivity())
        binding.root.applyBottomInsetPadding()

        // The behavior is stored on the sheet itself, and the sheet starts out hidden: it is set
        // to STATE_HIDDEN when the behavior allows hiding, otherwise to View.GONE.
        binding.feedbackSheet.sheetBehavior = BottomSheetBehavior.from(binding.feedbackSheet)
        binding.feedbackSheet.apply {
            if (sheetBehavior?.isHideable == true) {
                sheetBehavior?.state = BottomSheetBehavior.STATE_HIDDEN
            } else {
                visibility = View.GONE
            }
        }

        FeedbackSound.entries.forEach {
            it.preload(requireLessonActivity())
        }
    }

    /**
     * Pauses the same three timers as onPause but leaves the sounds loaded; the view model may
     * still be null here.
     */
    override fun release() {
        sessionViewModel?.run {
            roundTimer.pause()
            stepTimer.pause()
            sessionTimer.pause()
        }
    }

    override fun onItemLoaded(item: ContentItem) {
        // Unchecked cast, so any other ContentItem type throws ClassCastException.
        val unit = item as PracticeUnit

        // Because the provider is scoped to this fragment, an existing instance is returned if
        // there is one, and the factory with itemId and unit only matters on first creation.
        val viewModel: PracticeSessionViewModel =
            ViewModelProvider(this, PracticeSessionViewModel.Factory(itemId, unit))
                .get(PracticeSessionViewModel::class.java)
        this.sessionViewModel = viewModel

        viewLifecycleOwner.lifecycleScope.launch {
            bindContentCoroutine()
        }

        viewLifecycleOwner.lifecycleScope.launch {
            // Collection stops below STARTED and restarts on return, and collectLatest cancels
            // handling of an event when a newer one arrives; null events are ignored.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.eventFlow.collectLatest { event ->
                    event?.let { attempt ->
                        (binding.viewSwitcher.currentView as? ChallengeView<*>)?.showAttempt(attempt)
                        // A correct or incorrect sound plays for every attempt, even when the
                        // result is not yet complete.
                        val result = attempt.result
                        if (result.isCorrect) {
                            FeedbackSound.CORRECT_ANSWER.play()
                        } else {
                            FeedbackSound.INCORRECT_ANSWER.play()
                        }

                        // The sheet appears only for complete results whose feedback resolves to
                        // non-null text, and input is disabled first so no further attempts reach
                        // the current ChallengeView.
                        if (result.isComplete) {
                            result.feedback?.resolve(requireLessonActivity())
                                ?.let { expression: CharSequence ->
                                    (binding.viewSwitcher.currentView as? ChallengeView<*>)?.disableInput()
                                    if (result.isCorrect) {
                                        binding.feedbackSheet.apply {
                                            // Picks a random line from the positive-feedback array
                                            // each time; the sheet's callback runs a
                                            // DeferredAction built with this fragment and 2.
                                            val message = resources.getStringArray(R.array.practice_positive_feedbacks)
                                                .random()

                                            showFeedback(
                                                message,
                                                expression,
                                                FeedbackBottomSheet.Outcome.SUCCESS,
                                                { DeferredAction(this@PracticeSessionFragment, 2)() }
                                            )
                                        }
                                    } else {
                                        // A failure always shows the same fixed message, and its
                                        // callback is a RetryCallback built with this fragment and
                                        // 1.
                                        binding.feedbackSheet.apply {
                                            val message = resources.getString(R.string.practice_try_again_message)
                                            showFeedback(
                                                message,
                                                expression,
                                                FeedbackBottomSheet.Outcome.FAILURE,
                                                RetryCallback(this@PracticeSessionFragment, 1),
                                            )
                                        }
                                    }
                                }
                        }
                    }
                }
            }

        }


        // Unlike the event collector, this is not wrapped in repeatOnLifecycle, so it keeps
        // collecting while the view exists, even when the fragment is stopped.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.progressStateFlow.collectLatest { state ->
                AppLog.debug("PracticeSessionFragment", "progress: ${state.progress}")
                binding.progressBar.setProgress(state.progress, true)

                when (state.unitState) {
                    UnitState.READY_TO_RETRY -> {
                        // the new page replaces the child that is not currently shown
                        val (currentItem, newItem) =
                            (binding.viewSwitcher.displayedChild == 0) to (binding.viewSwitcher.displayedChild != 0)
                        val view = PracticeLayout(requireLessonActivity()).apply {
                            binding.practiceButton.setOnClickListener { viewModel.retry() }
                        }
                        when {
                            // With fewer than two children the page is appended instead, so the
                            // first retry grows the switcher to two.
                            binding.viewSwitcher.childCount < 2 -> {
                                binding.viewSwitcher.addView(view)
                            }

                            currentItem -> {
                                binding.viewSwitcher.removeViewAt(1)
                                binding.viewSwitcher.addView(view, 1)
                            }

                            newItem -> {
                                binding.viewSwitcher.removeViewAt(0)
                                binding.viewSwitcher.addView(view, 0)
                            }
                        }
                        binding.viewSwitcher.showNext()
                    }

                    UnitState.COMPLETED -> {
                        // A review_v1 unit records its score on the host view model and then
                        // closes the screen. Any other type opens the result fragment for itemId.
                        if (unit.type == "review_v1") {
                            state.score?.let { score ->
                                val controller = this@PracticeSessionFragment.viewModel
                                // currentItemState!! throws if no item state is set at completion.
                                controller.setItemResult(currentItemState!!.item.id, true, score)
                                // The listener fires only if the host's UI state still holds an
                                // item for itemId.
                                if (this@PracticeSessionFragment.viewModel.uiStateFlow.value.findItem(itemId)?.item != null) {
                                    unitListener?.onUnitCompleted()
                                }
                            }
                            requireLessonActivity().onBackPressed()
                        } else {
                            val activity = requireLessonActivity()
                            val id = itemId
                            requireLessonActivity().getString(R.string.sd_res_screen_title)
                            activity.openResultFragment(id)
                        }
                    }

                    else -> Unit
                }

            }
        }
    }


    /**
     * Always true, so this screen always reports volume control.
     */
    override fun hasVolumeControl(): Boolean {
        return true
    }

}
