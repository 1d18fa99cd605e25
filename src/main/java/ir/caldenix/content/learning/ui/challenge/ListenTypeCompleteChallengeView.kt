/*
 * Shows a listen-and-fill-in-the-blanks challenge: a prompt, a row of display tokens with blank
 * inputs, an audio clip and a check button. bind stores the challenge and callbacks, lays out the
 * tokens, sets up the focused blank for free or keyboard-guided typing, and schedules the audio to
 * play half a second later. The check button joins the text of every blank into one TypeInput for
 * the answer listener, and showAttempt then marks the blanks and switches the button. The view
 * observes the bound lifecycle, so a pause releases the player, and detaching restores the
 * soft-input mode, cancels pending playback and unregisters the observer.
 */
package ir.caldenix.content.learning.ui.challenge

import android.net.Uri
import app.files.AudioPlayer
import ime.keyboard.KeyboardLayout
import app.challenge.InputMode
import app.learn.ui.ChallengeView
import databinding.ListenTypeCompleteBinding
import challenge.Answer
import challenge.Attempt
import challenge.UserInput
import challenge.ListenTypeComplete
import ir.caldenix.content.learning.ui.view.BlankInputView
import ir.caldenix.content.learning.ui.view.PracticeButton
import ir.caldenix.data.WebService
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.WindowManager
import android.widget.LinearLayout
import androidx.core.text.parseAsHtml
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

class ListenTypeCompleteChallengeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs, UNSET), ChallengeView<ListenTypeComplete>,
    DefaultLifecycleObserver {

    /**
     * Both text sources are turned off: the blanks themselves and the custom keyboard that bind
     * may attach to the focused blank.
     */
    override fun disableInput() {
        binding.inputLayout.setInputEnabled(false)
        binding.keyboardView.inputEnabled = false
    }

    /**
     * Kept so that a later bind or a detach can unregister this view from the owner it was added
     * to.
     */
    private var lifecycleOwner: LifecycleOwner? = null
    @JvmField internal var challenge: ListenTypeComplete? = null
    private var answerListener: ((UserInput) -> Unit)? = null
    @JvmField internal val playerController: AudioPlayer = AudioPlayer.getInstance()
    /**
     * The activity's soft-input mode from before the custom keyboard hid the system one; null
     * means nothing was changed and nothing is restored on detach.
     */
    private var savedSoftInputMode: Int? = null
    /**
     * Reads the challenge field when it runs, so a rebind within the 500 ms delay plays the newest
     * clip; an explicit src wins over a URL built from the id.
     */
    private val autoPlay = Runnable {
        challenge?.let { playerController.play(Uri.parse(it.tts.src ?: WebService.getFileUrl(it.tts.id)), null) }
    }

    companion object {
        const val UNSET = 0
    }

    init {
        orientation = VERTICAL
    }

    internal val binding: ListenTypeCompleteBinding =
        ListenTypeCompleteBinding.inflate(LayoutInflater.from(context), this)

    override fun bind(
        lifecycleOwner: LifecycleOwner,
        challenge: ListenTypeComplete,
        answerListener: (UserInput) -> Unit,
        nextListener: () -> Unit
    ) = with(binding) {
        // Unregistering from the previous owner first stops a rebind with a new owner from leaving
        // the view subscribed to both.
        this@ListenTypeCompleteChallengeView.lifecycleOwner?.lifecycle?.removeObserver(this@ListenTypeCompleteChallengeView)
        lifecycleOwner.lifecycle.addObserver(this@ListenTypeCompleteChallengeView)
        this@ListenTypeCompleteChallengeView.lifecycleOwner = lifecycleOwner
        this@ListenTypeCompleteChallengeView.challenge = challenge
        this@ListenTypeCompleteChallengeView.answerListener = answerListener

        prompt.title = challenge.prompt.parseAsHtml()
        // A prompt that parses to no text hides the title view.
        prompt.isVisible = prompt.title.isNotEmpty()

        val displayTokens = challenge.displayTokens

        inputLayout.setTokens(displayTokens)
        // A token list with no blanks hides the input row.
        inputLayout.isVisible = inputLayout.blankViews.size > 0

        inputLayout.onChange = {
            btnNext.isEnabled = !it.isNullOrEmpty()
        }

        // Only the focused blank is set up; if none has focus, its input mode and the keyboard
        // stay untouched.
        inputLayout.focusedInputView?.let { view ->
            when (challenge.inputMode) {
                InputMode.FREE -> {
                    // first throws NoSuchElementException when no token is blank, so this path
                    // needs at least one blank; that token's text is the expected answer.
                    view.inputMode = BlankInputView.InputMode.FreeInputMode(
                        displayTokens.first { it.isBlank }.text
                    )
                }

                InputMode.GUIDED -> {
                    val answer = displayTokens.first { it.isBlank }.text
                    keyboardView.apply {
                        view.inputMode = BlankInputView.InputMode.GuidedInputMode(answer)
                        customKeyboard = KeyboardLayout.ALPHABETS_SIMPLE
                        // Only the answer's own letters stay enabled; for example, the answer
                        // "cat" gives the code set {99, 97, 116}.
                        enabledCharacters = answer.toCharArray().map { it.code }.toHashSet()
                        attachEditText(view.inputView)

                        // Hide the system keyboard while the custom keyboard is in use
                        (this@ListenTypeCompleteChallengeView.context as? FragmentActivity)?.takeIf { savedSoftInputMode == null }?.window?.apply {
                            // The takeIf guard records the mode only on the first change, so a
                            // second bind cannot overwrite the original with
                            // SOFT_INPUT_STATE_ALWAYS_HIDDEN.
                            savedSoftInputMode = attributes.softInputMode
                            setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
                        }
                    }
                }

                else -> {
                    // Any other mode gets free input on the full alphabet keyboard, with the same
                    // one-time save of the soft-input mode.
                    val answer = displayTokens.first { it.isBlank }.text
                    keyboardView.apply {
                        view.inputMode = BlankInputView.InputMode.FreeInputMode(answer)
                        customKeyboard = KeyboardLayout.ALPHABETS
                        attachEditText(view.inputView)

                        (this@ListenTypeCompleteChallengeView.context as? FragmentActivity)?.takeIf { savedSoftInputMode == null }?.window?.apply {
                            savedSoftInputMode = attributes.softInputMode
                            setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
                        }
                    }
                }
            }
        }

        btnNext.apply {
            this.mode = PracticeButton.PracticeButtonMode.CHECK
            // Stays disabled until onChange reports non-empty text.
            this.isEnabled = false
            setOnClickListener {
                // A single empty blank rejects the whole answer with a shake; otherwise the blanks
                // are joined in order with no separator, so "ca" and "t" become "cat".
                if (inputLayout.blankViews.any { it.text.isNullOrEmpty() }) {
                    shake()
                } else {
                    answerListener.invoke(
                        UserInput.TypeInput(inputLayout.blankViews.joinToString(separator = "") { it.text })
                    )
                }
            }
        }

        challenge.tts.let {
            // Uses the same source choice as autoPlay; the clip's start and end offsets are passed
            // along with it.
            val audioSrc = it.src ?: WebService.getFileUrl(it.id)
            progress.load(
                audioSrc,
                it.offsetStart,
                it.offsetEnd
            )
        }

        // Playback starts 500 ms after binding, and onDetachedFromWindow cancels it if the view
        // leaves first.
        postDelayed(autoPlay, 500)

        playButton.setOnClickListener {
            playerController.play(Uri.parse(challenge.tts.src ?: WebService.getFileUrl(challenge.tts.id)), null)
        }
    }

    override fun showAttempt(attempt: Attempt) = with(binding) {
        // Only typed answers are shown; any other input type leaves the view as it is.
        attempt.userInput as? UserInput.TypeInput ?: return@with
        attempt.result.let { result ->
            if (result.isCorrect) {
                if (result.isComplete) {
                    // The blanks are marked correct only when the result is both correct and
                    // complete.
                    inputLayout.blankViews.forEach { it.setCorrect(true) }
                }
                btnNext.mode = PracticeButton.PracticeButtonMode.NEXT
                // The button is made invisible rather than gone, so it keeps its place in the
                // layout.
                btnNext.isInvisible = true
            } else {
                // After a wrong answer the button goes back to CHECK, so the next press checks
                // again.
                btnNext.mode = PracticeButton.PracticeButtonMode.CHECK
            }
        }
    }

    override fun onPause(owner: LifecycleOwner) {
        super.onPause(owner)
        // Releases the player on every pause, which stops any audio.
        playerController.release()
    }

    override fun onDetachedFromWindow() {
        playerController.release()
        // Restores the original mode only if bind changed it, then clears the record so that a
        // later bind saves it again.
        savedSoftInputMode?.let { oldInputMode ->
            (context as? FragmentActivity)?.window?.setSoftInputMode(oldInputMode)
        }
        savedSoftInputMode = null
        // Cancels an autoplay that is still waiting out its 500 ms delay.
        removeCallbacks(autoPlay)
        lifecycleOwner?.lifecycle?.removeObserver(this)
        lifecycleOwner = null
        super.onDetachedFromWindow()
    }
}
