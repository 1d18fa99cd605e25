/*
 * Runs a practice session for one unit: it reads the unit id from its arguments, gets a view model
 * keyed by that id, and draws whatever that model's flows emit. Four coroutines on the view
 * lifecycle each collect one flow: load state toggles the two header segments, the current item
 * builds a challenge or vocab card view and slides it in through a two-child ViewSwitcher, answer
 * signals play a sound and may open a result sheet, and progress moves the bar or ends the
 * session. User actions go back to the view model as submitAnswer, onNext and retry calls. The
 * activity is cached in onAttach and the view model built in onCreate, so both exist before any
 * view code runs.
 */
package practice.session

import ir.caldenix.R
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ViewSwitcher
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.viewbinding.ViewBindings
import app.toast.ToastUtils
import app.databinding.PracticeUnitBinding
import errors.ErrorIntentFactory
import app.image.loader.WindowInsetsUtils
import app.learn.ui.BlankChoiceChallengeView
import app.learn.ui.BlankTextChallengeView
import app.learn.ui.ChallengeView
import app.learn.ui.MatchChallengeView
import app.learn.ui.MultiBlankView
import app.learn.ui.PracticeLayout
import app.learn.ui.SingleChoiceChallengeView
import app.learn.ui.VocabCardView
import app.learning.practice.PracticeUnitViewModel
import logging.AppLog
import app.sound.FeedbackSound
import app.exercise.codec.ProgressStatus
import util.result.Resource2 as LoadState
import challenge.Challenge
import challenge.ListenSelectComprehension
import challenge.ListenTapCompose
import challenge.ListenTypeComplete
import challenge.ListenTypeWord
import challenge.Match
import challenge.Select
import challenge.SelectComprehension
import challenge.SelectComplete
import challenge.Speak
import challenge.TapComplete
import challenge.TapCompose
import challenge.TypeCompleteChallenge
import challenge.Vocab
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.button.MaterialButton
import com.google.android.material.progressindicator.LinearProgressIndicator
import ir.caldenix.content.learning.ui.challenge.ListenSelectComprehensionChallengeView
import ir.caldenix.content.learning.ui.challenge.ListenTapComposeChallengeView
import ir.caldenix.content.learning.ui.challenge.ListenTypeCompleteChallengeView
import ir.caldenix.content.learning.ui.challenge.ListenTypeWordChallengeView
import ir.caldenix.content.learning.ui.challenge.SelectComprehensionChallengeView
import ir.caldenix.content.learning.ui.challenge.SpeakChallengeView
import ir.caldenix.content.learning.ui.challenge.TapComposeChallengeView
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class PracticeUnitFragment : Fragment() {

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The activity is cached here because onAttach runs before onCreate, which already reads
        // activity.supportFragmentManager; the view code and the flow collectors use it as well.
        activity = requireActivity()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requireArguments throws if the fragment was created without arguments, and a bundle
        // lacking "unit_id" fails here with an IllegalStateException, so the screen cannot start
        // without a unit id.
        val unitId: String = requireArguments().getString("unit_id") ?: error("Required value was null.")
        // The unit id is both the factory argument and the store key, so each unit gets its own
        // PracticeUnitViewModel in this fragment's store, and the same one comes back when the
        // fragment is recreated with the same id.
        unitViewModel = ViewModelProvider(
            this,
            PracticeUnitViewModel.UnitViewModelFactory(unitId)
        )[unitId, PracticeUnitViewModel::class.java]
        // A result sheet restored along with this screen has lost its callback; it gets the same one again.
        (activity.supportFragmentManager.findFragmentByTag("c") as? ResultDialogFragment)?.callback = { unitViewModel.onNext() }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Builds the binding by hand: each required child is looked up in turn, and id always
        // holds the last id tried, so a failed lookup falls through to the throw below with the
        // name of the first missing view.
        val rootView = inflater.inflate(R.layout.practice_unit, container, false)
        var id = R.id.app_bar_layout
        // The app bar and the main layout are checked for presence only; they are not kept in the
        // binding.
        if (ViewBindings.findChildViewById<AppBarLayout>(rootView, id) != null) {
            id = R.id.exit_button
            val btnClose = ViewBindings.findChildViewById<MaterialButton>(rootView, id)
            if (btnClose != null) {
                id = R.id.completed_segment_layout
                val completedSegmentLayout = ViewBindings.findChildViewById<LinearLayout>(rootView, id)
                if (completedSegmentLayout != null) {
                    id = R.id.progress_indicator_1
                    val progressIndicator1 = ViewBindings.findChildViewById<LinearProgressIndicator>(rootView, id)
                    if (progressIndicator1 != null) {
                        id = R.id.completed_segment_layout_2
                        val completedSegmentLayout2 = ViewBindings.findChildViewById<LinearLayout>(rootView, id)
                        if (completedSegmentLayout2 != null) {
                            id = R.id.progress_indicator_2
                            val progressIndicator2 = ViewBindings.findChildViewById<LinearProgressIndicator>(rootView, id)
                            if (progressIndicator2 != null) {
                                id = R.id.main_layout
                                if (ViewBindings.findChildViewById<LinearLayout>(rootView, id) != null) {
                                    id = R.id.switcher
                                    val switcher = ViewBindings.findChildViewById<ViewSwitcher>(rootView, id)
                                    if (switcher != null) {
                                        binding = PracticeUnitBinding(
                                            rootView as FrameLayout,
                                            btnClose,
                                            completedSegmentLayout,
                                            progressIndicator1,
                                            completedSegmentLayout2,
                                            progressIndicator2,
                                            switcher
                                        )

                                        // add a listener to bck button
                                        btnClose.setOnClickListener {
                                            activity.onBackPressedDispatcher.onBackPressed()
                                        }

                                        // The new item enters with push_in_down while the old one
                                        // leaves with push_out_up, each time showNext is called on
                                        // the switcher.
                                        switcher.inAnimation = AnimationUtils.loadAnimation(context, R.anim.push_in_down)
                                        switcher.outAnimation = AnimationUtils.loadAnimation(context, R.anim.push_out_up)
                                        switcher.setOutAnimation(AnimationUtils.loadAnimation(context, R.anim.push_out_up))

                                        // Only this path returns; every other branch reaches the
                                        // throw below.
                                        return binding.root
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // For example, if exit_button is absent, id is still R.id.exit_button here and the message
        // names that resource.
        val resourceName = rootView.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    /**
     * Sounds are released when the fragment itself is destroyed, not when its view is, so they
     * stay loaded across view recreation until the fragment goes away.
     */
    override fun onDestroy() {
        super.onDestroy()
        for (e in FeedbackSound.entries) {
            e.unLoad()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Immersive mode is applied to the host activity's window, so it affects the whole screen,
        // not just this fragment's view.
        WindowInsetsUtils.applyImmersiveMode(activity)

        // Preload all sounds
        for (e in FeedbackSound.entries) {
            e.preload(activity)
        }

        // This collector runs only while the view is at least STARTED and restarts on each return,
        // so the header is redrawn from the latest state after the screen comes back.
        viewLifecycleOwner.lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                unitViewModel.stateFlow.collectLatest {
                    when (it) {
                        is LoadState.Idle -> {}

                        is LoadState.Loading -> {
                            // Loading and Empty show the second segment, which holds
                            // progressIndicator1, and hide the completed one. Success swaps them
                            // back.
                            binding.completedSegmentLayout.visibility = View.GONE
                            binding.completedSegmentLayout2.visibility = View.VISIBLE
                            // A null progress means the amount is unknown: the bar spins
                            // indeterminately; a value switches it to determinate and shows that
                            // value.
                            val progress = it.progress
                            val indicator = binding.progressIndicator1
                            if (progress != null) {
                                indicator.isIndeterminate = false
                                indicator.progress = progress
                            } else {
                                indicator.isIndeterminate = true
                            }
                        }

                        is LoadState.Empty -> {
                            binding.completedSegmentLayout.visibility = View.GONE
                            binding.completedSegmentLayout2.visibility = View.VISIBLE
                        }

                        is LoadState.Success -> {
                            binding.completedSegmentLayout2.visibility = View.GONE
                            binding.completedSegmentLayout.visibility = View.VISIBLE
                        }

                        is LoadState.Failure -> {
                            // The error message is always shown; the content segment is shown
                            // again only if the failure still carries data, otherwise the segments
                            // stay as the previous state left them.
                            ToastUtils.showLongText(activity, ErrorIntentFactory.getMessage(activity, it.throwable))
                            if (it.data != null) {
                                binding.completedSegmentLayout2.visibility = View.GONE
                                binding.completedSegmentLayout.visibility = View.VISIBLE
                            }
                        }
                    }
                }
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            // Unlike the state and signal collectors, this one is not wrapped in
            // repeatOnLifecycle, so it keeps running until the view is destroyed; null items are
            // ignored.
            unitViewModel.currentItemFlow.collectLatest {
                if (it == null) {
                    return@collectLatest
                }
                // the hidden child is replaced by the new view
                val nextIndex = if(binding.switcher.displayedChild == 0) 1 else 0
                val nextView = when (it) {
                    is Challenge -> {
                        // Each challenge subtype is matched to its own view class; the order
                        // matters only where one type is a subtype of another, since the first
                        // matching branch wins.
                        val challengeView = when(it) {
                            is challenge.Select -> SingleChoiceChallengeView(activity)
                            is challenge.SelectComprehension -> SelectComprehensionChallengeView(activity)
                            is challenge.ListenSelectComprehension -> ListenSelectComprehensionChallengeView(activity)
                            is SelectComplete -> BlankTextChallengeView(activity)
                            is TapComplete -> BlankChoiceChallengeView(activity)
                            is TapCompose -> TapComposeChallengeView(activity)
                            is ListenTapCompose -> ListenTapComposeChallengeView(activity)
                            is TypeCompleteChallenge -> MultiBlankView(activity)
                            is ListenTypeComplete ->  ListenTypeCompleteChallengeView(activity)
                            is ListenTypeWord -> ListenTypeWordChallengeView(activity)
                            is challenge.Speak -> SpeakChallengeView(activity)
                            is Match -> MatchChallengeView(activity)
                            else -> null
                        }
                        // The view is cast to ChallengeView<Challenge> so it can take the item;
                        // the answer callback sends the answer to submitAnswer and the second
                        // callback advances with onNext.
                        @Suppress("UNCHECKED_CAST")
                        (challengeView as? ChallengeView<Challenge>)?.bind(
                            viewLifecycleOwner,
                            it,
                            { answer -> unitViewModel.submitAnswer(answer) },
                            { unitViewModel.onNext() }
                        )
                        challengeView
                    }
                    is Vocab -> {
                        // A vocab card has no answer to submit; its callbacks move to the next
                        // item or call retry.
                        val vocabView = VocabCardView(activity)
                        vocabView.bindVocab(
                            viewLifecycleOwner,
                            it,
                            { unitViewModel.onNext() },
                            { unitViewModel.retry() },
                            {},
                            {}
                        )
                        vocabView
                    }

                    else -> return@collectLatest
                }
                // The first item is simply added; once two children exist, the hidden one is
                // removed and the new view is put in its place, so the child count never goes
                // above two.
                if (binding.switcher.childCount < 2) {
                    binding.switcher.addView(nextView as View)
                } else {
                    binding.switcher.removeViewAt(nextIndex)
                    binding.switcher.addView(nextView as View, nextIndex)
                }
                // showNext goes from index 0 to 1 and wraps from 1 back to 0, so it always lands
                // on the slot just filled; with a single child it wraps to that child.
                binding.switcher.showNext()
            }
        }

        // show result dialogs
        viewLifecycleOwner.lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                unitViewModel.signalFlow.collectLatest {
                    // A null signal does nothing. Each other signal marks the attempt on the
                    // current challenge view, if there is one, and always plays a sound.
                    it?.let {
                        val currentView = binding.switcher.currentView
                        if (currentView is ChallengeView<*>) {
                            currentView.showAttempt(it)
                        }
                        val answerResult = it.result
                        if (answerResult.isCorrect) {
                            FeedbackSound.CORRECT_ANSWER.play()
                        } else {
                            FeedbackSound.INCORRECT_ANSWER.play()
                        }
                        // An answer that is not complete stops after the sound, with no result
                        // sheet. For example, a wrong but incomplete answer only plays
                        // INCORRECT_ANSWER.
                        if (!answerResult.isComplete) {
                            return@collectLatest
                        }
                        val feedback = answerResult.feedback
                        // The sheet opens only when feedback exists and resolves to content;
                        // otherwise the collector returns here.
                        val content = feedback?.resolve(activity) ?: return@collectLatest
                        if (answerResult.isCorrect) {
                            // A correct answer gets a random title from the answer_results array,
                            // a wrong one the fixed incorrect_answer string; either way, closing
                            // the sheet calls onNext.
                            val mainTitle = activity.resources.getStringArray(R.array.answer_results).random()
                            ResultDialogFragment.ResultDialogLauncher.show(activity, ResultDialogFragment.ResultState.SUCCESS,  mainTitle, content, { unitViewModel.onNext() })
                        } else {
                            val mainTitle = activity.resources.getString(R.string.incorrect_answer)
                            ResultDialogFragment.ResultDialogLauncher.show(activity, ResultDialogFragment.ResultState.FAILURE, mainTitle, content, { unitViewModel.onNext() })
                        }
                    }
                }
            }
        }

        // show progress
        viewLifecycleOwner.lifecycleScope.launch {
            // Every emission moves the bar with animation and then acts on the unit state; like
            // the item collector, this one runs until the view is destroyed, not only while
            // STARTED.
            unitViewModel.progressFlow.collectLatest {
                AppLog.debug("PracticeUnitFragment", "progress: ${it.progress}")
                binding.progressIndicator2.setProgressCompat(it.progress, true)
                when (it.unitState) {
                    ProgressStatus.READY_TO_RETRY -> {
                        // A retry prompt uses the same two-slot swap as the item collector: the
                        // prompt replaces the hidden child and showNext brings it on screen.
                        val isCurrentFirstView = binding.switcher.displayedChild == 0
                        val clickListener = { unitViewModel.retry() }
                        val practiceLayout = PracticeLayout(activity)
                        val binding2 =  practiceLayout.binding.root
                        // Tapping anywhere on the prompt's root view calls retry on the view
                        // model.
                        binding2.setOnClickListener { clickListener() }
                        if (binding.switcher.childCount < 2) {
                            binding.switcher.addView(practiceLayout)
                        } else {
                            binding.switcher.removeViewAt(if (isCurrentFirstView) 1 else 0)
                            binding.switcher.addView(practiceLayout, if (isCurrentFirstView) 1 else 0)
                        }
                        binding.switcher.showNext()

                    }
                    ProgressStatus.COMPLETED -> {
                        // A finished unit leaves the screen through the back dispatcher, the same
                        // way the close button does.
                        activity.onBackPressedDispatcher.onBackPressed()
                    }
                    else -> {}
                }
            }
        }
    }

    /**
     * Set in onAttach and used for views, sounds, toasts and dialogs; reading it before attach
     * throws.
     */
    private lateinit var activity: FragmentActivity
    /**
     * Set in onCreateView; every collector reads the header views and the switcher through it.
     */
    private lateinit var binding: PracticeUnitBinding
    /**
     * Set in onCreate and shared by all the collectors and callbacks above; it is internal, so
     * other code in the module can reach it.
     */
    internal lateinit var unitViewModel: PracticeUnitViewModel
}
