/*
 * Shows a listen-and-complete challenge: an HTML prompt, a sentence with blanks, word choices, a
 * practice button and an optional audio clip with a waveform. The host calls bind to fill the
 * views and wire callbacks, then calls showAttempt with each graded Attempt to mark choices, fill
 * the blanks and switch the practice button. The view observes the bound owner's lifecycle, so a
 * pause releases the sound player, and detaching cancels the pending auto-play and stops
 * observing.
 */
package ir.caldenix.content.learning.ui.challenge

import android.net.Uri
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.text.parseAsHtml
import androidx.core.view.doOnNextLayout
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import challenge.Answer
import challenge.Attempt
import challenge.ListenSelectComplete
import challenge.UserInput
import app.learn.ui.ChallengeView
import app.choice.ChoicePromptType
import app.databinding.ListenSelectCompleteBinding
import ir.caldenix.content.R
import ir.caldenix.content.learning.ui.view.PracticeButton.PracticeButtonMode
import ir.caldenix.data.WebService
import app.challenge.CompletionMode
import app.files.AudioPlayer

class ListenSelectCompleteChallengeView : ConstraintLayout, ChallengeView<ListenSelectComplete>,
    DefaultLifecycleObserver {
    private val binding: ListenSelectCompleteBinding
    internal val soundPlayer: AudioPlayer = AudioPlayer.getInstance()
    /**
     * Auto-play clicks the play button, so it goes through the same listener as a user tap; bind
     * posts it 500 ms after binding.
     */
    private val autoPlay = Runnable { binding.playButton.performClick() }
    /**
     * Kept so bind and detach can remove the observer from the previous owner.
     */
    private var fragment: LifecycleOwner? = null

    private var attemptCallback: ((UserInput) -> Unit)? = null
    /**
     * Set by bind; while it is null, showAttempt skips filling the blanks and resetting the button
     * to CHECK.
     */
    internal var challenge: ListenSelectComplete? = null

    /** The play button, for listeners that follow the player's state. */
    internal val playButton get() = binding.playButton

    override fun disableInput() {
        binding.choiceLayout.setChoicesEnabled(false)
    }

    override fun bind(
        fragment: LifecycleOwner,
        challenge: ListenSelectComplete,
        attemptCallback: (UserInput) -> Unit,
        nextCallback: () -> Unit
    ) {
        // Drop the observer from any earlier owner so a rebound view hears from one lifecycle
        // only.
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
        // Bind text blanks
        // Size the blanks by the longest word of the choices
        val display = challenge.lazyDisplay.value
        val choices = challenge.choices
        // A choice may hold several words joined by " ... ". For example, "went ... home" and "go"
        // give went, home and go, and maxBy keeps the first longest word, "went". The word itself,
        // not its length, goes to withBlanks. maxBy needs at least one choice.
        val allWords = choices.flatMap { it.text.split(" ... ") }
        val maxLength = allWords.maxBy { it.length }
        val blanks = binding.blankTextLayout
        blanks.withBlanks(display, maxLength)
        blanks.visibility = if (blanks.container.childCount == 0) GONE else VISIBLE
        // Bind selectable words
        val shuffleChoices = !challenge.keepChoiceOrders
        val choiceLayout = binding.choiceLayout
        choiceLayout.bindChoices(choices, displayPolicy = ChoicePromptType.PREFER_AUDIO, shuffleEnabled = shuffleChoices)
        // In single-attempt mode a selection only enables the practice button. In other modes each
        // new selection is sent as an attempt at once, and a cleared selection sends nothing.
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
        practiceButton.setMode(PracticeButtonMode.CHECK)
        // The button shows only in single-attempt mode and stays disabled until a choice is
        // selected.
        practiceButton.visibility = if (challenge.completionMode === CompletionMode.SINGLE_ATTEMPT) VISIBLE else GONE
        practiceButton.isEnabled = false
        practiceButton.setOnClickListener {
            // showAttempt switches the mode to NEXT once the result is complete, so the same
            // button advances instead of checking.
            if (binding.practiceButton.mode === PracticeButtonMode.NEXT) {
                nextCallback()
            } else {
                binding.choiceLayout.selectedIndex?.let { attemptCallback(UserInput.Select(it)) }
            }
        }
        // Bind sound
        val playButton = binding.playButton
        val waveFormView = binding.waveFormView
        val audio = challenge.tts
        if (audio != null) {
            // An explicit src wins; otherwise the URL is built from the audio id. The waveform and
            // the player share that URL.
            val url = audio.src ?: WebService.getFileUrl(audio.id)
            waveFormView.load(url, audio.offsetStart, audio.offsetEnd)
            postDelayed(autoPlay, 500L)
            val clickListener = View.OnClickListener { soundPlayer.play(Uri.parse(url), null) }
            playButton.setOnClickListener(clickListener)
        } else {
            // Without audio the controls leave the layout and no auto-play is posted.
            playButton.visibility = GONE
            waveFormView.visibility = GONE
        }
    }

    override fun showAttempt(attempt: Attempt) {
        // Only a select input with a select answer detail is shown; anything else is ignored.
        val userInput = attempt.userInput as? UserInput.Select ?: return
        val result = attempt.result
        val resultDetail = result.detail as? Answer.Select ?: return

        val isComplete = result.isComplete
        val selectedChoiceIndex = resultDetail.selectedChoiceIndex
        val choiceLayout = binding.choiceLayout
        if (isComplete) {
            val isCorrect = resultDetail.isCorrect
            choiceLayout.setAnswerResult(
                selectedChoiceIndex,
                isCorrect,
                playFeedback = true
            )
            // The blanks are filled from the index in the user's input, and only when the whole
            // result is correct.
            if (result.isCorrect) {
                val correctChoice = challenge?.choices?.getOrNull(userInput.choiceIndex)
                if (correctChoice != null) {
                    // Replace input blank with correct answer
                    binding.blankTextLayout.fillBlanks(correctChoice.text)
                }
            }
            // Hide practice button
            val practiceButton = binding.practiceButton
            practiceButton.setMode(PracticeButtonMode.NEXT)
            // INVISIBLE keeps the button's space, so the layout does not shift.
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

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null) : super(
        context,
        attrs,
        0
    ) {
        val paddingHorizontal = context.resources.getDimensionPixelSize(R.dimen.activitiesHorizontalPadding)
        val paddingVertical = context.resources.getDimensionPixelSize(R.dimen.activitiesHorizontalPadding)
        setPadding(
            paddingHorizontal,
            paddingVertical,
            paddingHorizontal,
            paddingVertical
        )
        clipToPadding = false
        LayoutInflater.from(context).inflate(R.layout.listen_select_complete, this)
        binding = ListenSelectCompleteBinding.bind(this)
        // The blanks get at least 30% of the scroll view's height; for example, 1000 px gives 300.
        // Until the scroll view has a valid size, the code waits for its next layout.
        if (binding.scrollView.isLaidOut && !binding.scrollView.isLayoutRequested) {
            binding.blankTextLayout.minimumHeight = (binding.scrollView.height * 0.3f).toInt()
        } else {
            binding.scrollView.doOnNextLayout {
                binding.blankTextLayout.minimumHeight = (it.height * 0.3f).toInt()
            }
        }
    }

    override fun onDetachedFromWindow() {
        // Cancelling autoPlay stops a delayed click on a detached view. Clearing fragment stops
        // the view from holding the owner.
        soundPlayer.release()
        removeCallbacks(autoPlay)
        fragment?.let {
            it.lifecycle.removeObserver(this)
        }
        fragment = null
        super.onDetachedFromWindow()
    }

    /** Stop playback on pause */
    override fun onPause(owner: LifecycleOwner) {
        super.onPause(owner)
        soundPlayer.release()
    }

    companion object {
        const val INITIAL_INDEX = 0
    }
}
