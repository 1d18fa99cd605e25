/*
 * Shows one placement-test question at a time for the story category passed in the fragment
 * arguments, using a TestViewModel shared with the activity. Two coroutines collect while the view
 * is at least STARTED. The first watches the overall test state and, on success, asks the view
 * model for the next question of this story. The second watches that story's question flow, binds
 * each question into questionView and enables the main button. The button sends the selected
 * choice index back to the view model, and the audio player is paused and resumed around onPause
 * and onResume.
 */
package ir.caldenix.placementtest.ui

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle.State.STARTED
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import databinding.QuestionBinding
import errors.ErrorIntentFactory
import app.textselection.applyBottomInsetPadding
import app.model.quiz.Question as MultiChoice
import app.model.quiz.Story
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import app.files.AudioPlayer
import app.error.isConnectionError
import util.result.Resource2.Empty
import util.result.Resource2.Failure
import util.result.Resource2.Idle
import util.result.Resource2.Loading
import util.result.Resource2.Success
import app.image.loader.WindowInsetsUtils
import app.toast.ToastUtils
import app.placementtest.viewmodel.TestViewModel

class QuestionFragment : Fragment() {

    /**
     * Holds whether the shared audio player was playing when onPause ran, so onResume restarts
     * only audio that was interrupted; it is false when the player was not prepared.
     */
    private var filterRegistered = false
    val viewModel by activityViewModels<TestViewModel>()
    lateinit var binding: QuestionBinding
    lateinit var story: Story.StoryCategory
    /**
     * Set by a cast in onAttach, so the fragment must be hosted by PlacementTestActivity or
     * attaching throws ClassCastException.
     */
    private lateinit var activity: PlacementTestActivity

    override fun onAttach(context: Context) {
        super.onAttach(context)
        activity = requireActivity() as PlacementTestActivity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing "story" argument makes this cast of null to a non-null type throw.
        story = arguments?.getSerializable("story") as Story.StoryCategory

        // Loads only when no load is running and no data is held, so a recreated fragment reuses
        // the activity-scoped test instead of fetching it again.
        if (viewModel.testState.value !is Loading && viewModel.testState.value.dataOrNull == null) {
            viewModel.loadTest()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        binding = QuestionBinding.inflate(inflater, container, false)

        binding.toolbar.setNavigationOnClickListener {
            requireActivity().finish()
        }

        binding.button.setOnClickListener {
            // The tag is set to the bound question in the question flow's Success branch, so null
            // means no question has been shown yet.
            val question = binding.questionView.getTag()

            if (question == null) {
                (requireActivity() as AppCompatActivity).onBackPressed()
            } else {
                // The result of answering arrives through the getStoryFlow collector, which
                // disables choices while loading and binds the next question.
                viewModel.answer(story, binding.questionView.getSelectedChoiceIndex())
            }
        }

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases whatever questionView holds once its view is gone, because a new view is
        // created and bound again on the next onCreateView.
        binding.questionView.release()
    }

    override fun onPause() {
        super.onPause()

        val audioPlayer = AudioPlayer.getPlayer()

        // pause the audio player
        if (audioPlayer.isPrepared) {
            // For example, if audio is playing when the screen pauses, this stores true and
            // onResume calls play; if the user had stopped it, this stores false and it stays
            // paused.
            filterRegistered = audioPlayer.isPlaying
            audioPlayer.pause()
        }
        else {
            filterRegistered = false
        }
    }

    override fun onResume() {
        super.onResume()

        val audioPlayer = AudioPlayer.getPlayer()

        // resume the audio player
        if (audioPlayer.isPrepared && filterRegistered) {
            audioPlayer.play()
        }


    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        WindowInsetsUtils.applyImmersiveMode(activity)
        binding.root.applyBottomInsetPadding()

        // listen for test state
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection stops below STARTED and restarts on return, and collectLatest drops
            // handling of an older state once a newer one arrives.
            repeatOnLifecycle(STARTED) {
                viewModel.stateHolder.collectLatest { result ->
                    when {
                        result is Idle -> { /*do nothing*/
                        }

                        result is Loading -> {
                            binding.master.setEmptyLoading(true)
                        }

                        result is Empty -> {
                            binding.master.showContent()
                            PlacementTestActivity.Launcher.start(activity)
                        }

                        result is Success -> {
                            binding.master.showContent()

                            // go to the next question
                            viewModel.nextQuestion(story)
                        }

                        result is Failure -> {
                            // Connection errors show an in-place retry that reloads the whole
                            // test; any other error shows a toast and closes the activity if no
                            // test data was ever loaded.
                            if (result.throwable.isConnectionError()) {
                                binding.master.showEmptyError(result.throwable) {
                                    viewModel.loadTest()
                                }
                            }
                            else {
                                ToastUtils.showLongText(activity, ErrorIntentFactory.getErrorMessage(activity,result.throwable))

                                if (result.data == null)
                                    activity.finish()
                            }
                        }

                        else -> throw NoWhenBranchMatchedException()
                    }
                }
            }
        }

        // listen for question state
        viewLifecycleOwner.lifecycleScope.launch {
            repeatOnLifecycle(STARTED) {
                viewModel.getStoryFlow(story).collectLatest { result ->
                    when {
                        result is Idle -> { /*do nothing*/
                        }

                        result is Loading -> {
                            binding.questionView.setChoicesEnabled(false)
                            binding.button.setLoading(true)
                        }

                        result is Empty -> {
                            binding.master.showContent()
                            PlacementTestActivity.Launcher.start(activity)
                        }

                        result is Success -> {
                            // Assumes a successful story result always carries a Question; any
                            // other type throws ClassCastException.
                            val question = result.data as MultiChoice

                            binding.questionView.apply {
                                bind(viewLifecycleOwner, question, false)
                                setTag(question)
                                setChoicesEnabled(true)
                            }

                            binding.button.apply {
                                isVisible = true
                                setLoading(false)
                            }
                        }

                        result is Failure -> {
                            // Re-enables the choices that the Loading branch disabled, so the user
                            // can choose again after the error.
                            binding.questionView.setChoicesEnabled(true)
                            if (result.throwable.isConnectionError()) {
                                binding.master.showEmptyError(result.throwable) {
                                    // Retrying here resets only this story's state rather than
                                    // reloading the whole test.
                                    viewModel.reset(story)
                                }
                            }
                            else {
                                ToastUtils.showLongText(activity, ErrorIntentFactory.getErrorMessage(activity,result.throwable))

                                // if no data is loaded previously
                                if (result.data == null) {
                                    PlacementTestActivity.Launcher.start(activity)
                                }
                                else {
                                    // With an earlier question still loaded, the content stays
                                    // visible but the button is hidden, so no further answer can
                                    // be sent from this screen.
                                    binding.master.showContent()
                                    binding.button.apply {
                                        isVisible = false
                                        setLoading(false)
                                    }
                                }
                            }
                        }

                        else -> throw NoWhenBranchMatchedException()
                    }
                }
            }
        }
    }
}
