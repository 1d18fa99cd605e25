/*
 * Shows a listen-and-answer challenge: an HTML prompt and question, text choices, a practice
 * button and an audio clip whose waveform can be dragged to seek. bind fills the views, wires the
 * selection and button callbacks, and posts an auto-play. showAttempt then marks each graded
 * selection: it either finishes with the button in NEXT mode or burns the wrong choice for another
 * try. The view observes the bound owner's lifecycle and releases the sound player on pause and on
 * detach.
 */
package ir.caldenix.content.learning.ui.challenge

import android.net.Uri
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.text.parseAsHtml
import androidx.core.view.doOnNextLayout
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import challenge.Answer
import challenge.Attempt
import challenge.ListenSelectComprehension
import challenge.UserInput
import app.learn.ui.ChallengeView
import app.databinding.ListenSelectComprehensionBinding
import ir.caldenix.content.R
import ir.caldenix.content.learning.ui.view.PracticeButton.PracticeButtonMode
import ir.caldenix.data.WebService
import app.challenge.CompletionMode
import app.files.AudioPlayer
import app.learn.ui.PlayButtonPlaybackListener

class ListenSelectComprehensionChallengeView : ConstraintLayout, ChallengeView<ListenSelectComprehension>,
    DefaultLifecycleObserver {
    private val binding: ListenSelectComprehensionBinding
    internal var challenge: ListenSelectComprehension? = null
    private var attemptCallback: ((UserInput) -> Unit)? = null
    internal val soundPlayer: AudioPlayer = AudioPlayer.getInstance()
    /**
     * Goes through the play button's click listener; it is posted 500 ms after bind and removed on
     * detach, so it cannot fire on a detached view.
     */
    private val autoPlay = Runnable { binding.playButton.performClick() }
    private var fragment: LifecycleOwner? = null

    override fun disableInput() {
        binding.choiceLayout.setChoicesEnabled(false)
    }

    override fun bind(
        fragment: LifecycleOwner,
        challenge: ListenSelectComprehension,
        attemptCallback: (UserInput) -> Unit,
        nextCallback: () -> Unit
    ) {
        // Only one owner is observed at a time; the previous one is dropped before the new one is
        // added.
        this.fragment?.let {
            it.lifecycle.removeObserver(this)
        }
        this.fragment = fragment.also {
            it.lifecycle.addObserver(this)
        }
        this.challenge = challenge
        this.attemptCallback = attemptCallback

        // Bind question
        binding.promptView.title = challenge.prompt.parseAsHtml()
        binding.promptView.visibility = if (binding.promptView.title.isNotEmpty()) VISIBLE else GONE
        binding.questionTextView.text = challenge.question.parseAsHtml()
        // Hidden when the parsed question has no characters.
        binding.questionTextView.visibility = if (binding.questionTextView.length() > 0) VISIBLE else GONE
        // Bind choices and answer callback
        val shuffleChoices = !challenge.keepChoiceOrders
        val choiceLayout = binding.choiceLayout
        choiceLayout.bindTextChoices(challenge.choices, shuffleChoices)
        // In single-attempt mode a selection only toggles the button; otherwise each non-null
        // selection is submitted at once.
        choiceLayout.onSelectionChange = { _, _ ->
            val selectedIndex = choiceLayout.selectedIndex
            if (challenge.completionMode === CompletionMode.SINGLE_ATTEMPT) {
                binding.practiceButton.isEnabled = selectedIndex != null
            } else if (selectedIndex != null) {
                attemptCallback(UserInput.Select(selectedIndex))
            }
        }

        // Bind practice button
        val practiceButton = binding.practiceButton
        // Outside single-attempt mode the mode and visibility are left as the layout sets them;
        // the button still starts disabled.
        if (challenge.completionMode === CompletionMode.SINGLE_ATTEMPT) {
            practiceButton.setMode(PracticeButtonMode.CHECK)
        }
        practiceButton.isEnabled = false
        practiceButton.setOnClickListener {
            // After a complete result showAttempt sets NEXT, so a click advances rather than
            // submitting again.
            if (binding.practiceButton.mode === PracticeButtonMode.NEXT) {
                nextCallback()
            } else {
                binding.choiceLayout.selectedIndex?.let { attemptCallback(UserInput.Select(it)) }
            }
        }
        // Bind sound
        val audio = challenge.tts
        // An explicit src wins; otherwise the URL is built from the audio id and used by both the
        // waveform and the player.
        val url = audio.src ?: WebService.getFileUrl(audio.id)
        binding.waveFormView.load(url, audio.offsetStart, audio.offsetEnd)
        // Bind audio control
        val playButton = binding.playButton
        postDelayed(autoPlay, 500L)
        playButton.setOnClickListener { soundPlayer.play(Uri.parse(url), null) }
    }

    @JvmOverloads
    constructor(
        context: Context,
        attrs: AttributeSet? = null
    ) : super(context, attrs, 0) {
        val paddingHorizontal = context.resources.getDimensionPixelSize(R.dimen.activitiesHorizontalPadding)
        val paddingVertical = context.resources.getDimensionPixelSize(R.dimen.activitiesHorizontalPadding)
        setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical)
        clipToPadding = false

        LayoutInflater.from(context).inflate(R.layout.listen_select_comprehension, this)
        binding = ListenSelectComprehensionBinding.bind(this)

        // Set min height to the question view to leave enough space for it
        if (binding.scrollView.isLaidOut && !binding.scrollView.isLayoutRequested) {
            binding.questionTextView.minimumHeight = (binding.scrollView.height * 0.3f).toInt()
        } else {
            binding.scrollView.doOnNextLayout {
                binding.questionTextView.minimumHeight = (it.height * 0.3f).toInt()
            }
        }

        // Center align answers
        binding.choiceLayout.setGravity(Gravity.CENTER_HORIZONTAL)
        // Seek playback when the waveform position changes
        binding.waveFormView.setOnPositionChangeListener { position, _ -> soundPlayer.seekTo(position) }
    }

    override fun showAttempt(attempt: Attempt) {
        // Returns early unless the input is a select.
        attempt.userInput as? UserInput.Select ?: return
        val result = attempt.result
        val resultDetail = result.detail as? Answer.Select ?: return

        val isComplete = result.isComplete
        val selectedChoiceIndex = resultDetail.selectedChoiceIndex
        val choiceLayout = binding.choiceLayout
        if (isComplete) {
            val isCorrect = resultDetail.isCorrect
            // A complete result marks the selected choice with sound feedback and ends input
            // through the button.
            choiceLayout.setAnswerResult(selectedChoiceIndex, isCorrect, playFeedback = true)
            // Hide practice button
            val practiceButton = binding.practiceButton
            practiceButton.setMode(PracticeButtonMode.NEXT)
            // INVISIBLE rather than GONE keeps the layout from shifting.
            practiceButton.visibility = INVISIBLE
        } else {
            // Disable incorrect choice
            choiceLayout.burnChoiceAt(selectedChoiceIndex)
            choiceLayout.setChoicesEnabled(true)
            val practiceButton = binding.practiceButton
            if (challenge?.completionMode === CompletionMode.SINGLE_ATTEMPT) {
                practiceButton.setMode(PracticeButtonMode.CHECK)
            }
            practiceButton.isEnabled = choiceLayout.selectedChoice != null
        }
    }

    override fun onDetachedFromWindow() {
        // Release audio, cancel the pending auto-play, then stop observing and drop the owner
        // before the superclass detaches.
        soundPlayer.release()
        removeCallbacks(autoPlay)
        fragment?.let {
            it.lifecycle.removeObserver(this)
        }
        fragment = null
        super.onDetachedFromWindow()
    }

    override fun onPause(owner: LifecycleOwner) {
        super.onPause(owner)
        soundPlayer.release()
    }

    /** The play button follows the sound player. */
    inner class SoundPlayerListener : PlayButtonPlaybackListener(binding.playButton)

    companion object {
        const val INITIAL_INDEX = 0
    }
}
