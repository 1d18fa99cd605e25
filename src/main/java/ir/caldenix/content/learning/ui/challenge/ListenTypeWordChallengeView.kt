/*
 * Shows a listen-and-type-a-word challenge: a prompt, an audio button that also fires once
 * automatically, a single text input and a check button. bind sets up the input by mode: free
 * typing without the custom keyboard, guided typing on a custom keyboard limited to the word's
 * letters that submits itself when the word is complete, or free typing on the full custom
 * alphabet. The typed text reaches the answer listener as a TypeInput, and showAttempt marks the
 * input and changes the button. A pause releases the player, and detaching restores the soft-input
 * mode, cancels the autoplay and unregisters the lifecycle observer.
 */
package ir.caldenix.content.learning.ui.challenge

import app.files.AudioPlayer
import app.challenge.InputMode
import app.learn.ui.ChallengeView
import databinding.ListenTypeWordBinding
import challenge.Answer
import challenge.Attempt
import challenge.UserInput
import challenge.ListenTypeWord
import ime.keyboard.KeyboardLayout
import ir.caldenix.content.learning.ui.view.BlankInputView
import ir.caldenix.content.learning.ui.view.PracticeButton
import android.content.Context
import android.net.Uri
import ir.caldenix.data.WebService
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

class ListenTypeWordChallengeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs, UNSET), ChallengeView<ListenTypeWord>,
    DefaultLifecycleObserver {

    /**
     * Disables the single input and the custom keyboard that bind may attach to it.
     */
    override fun disableInput() {
        binding.inputLayout.inputView.setInputEnabled(false)
        binding.keyboardView.inputEnabled = false
    }

    private var lifecycleOwner: LifecycleOwner? = null
    internal var challenge: ListenTypeWord? = null
    private var answerListener: ((UserInput) -> Unit)? = null
    internal val playerController: AudioPlayer = AudioPlayer.getInstance()
    /**
     * Null until bind first hides the system keyboard; it holds the mode to restore on detach.
     */
    private var savedSoftInputMode: Int? = null
    /**
     * Clicks the play button instead of calling the player, so autoplay and manual play share one
     * path that reads the current challenge.
     */
    private val autoPlay = Runnable { binding.playButton.performClick() }

    private companion object {
        const val UNSET = 0
    }

    init {
        orientation = VERTICAL
    }

    internal val binding: ListenTypeWordBinding =
        ListenTypeWordBinding.inflate(LayoutInflater.from(context), this)

    override fun bind(
        lifecycleOwner: LifecycleOwner,
        challenge: ListenTypeWord,
        answerListener: (UserInput) -> Unit,
        nextListener: () -> Unit
    ): Unit = with(binding) {
        // Drops the previous owner's subscription so that a rebind does not leave the view
        // observing two lifecycles.
        this@ListenTypeWordChallengeView.lifecycleOwner?.lifecycle?.removeObserver(this@ListenTypeWordChallengeView)
        lifecycleOwner.lifecycle.addObserver(this@ListenTypeWordChallengeView)
        this@ListenTypeWordChallengeView.lifecycleOwner = lifecycleOwner
        this@ListenTypeWordChallengeView.challenge = challenge
        this@ListenTypeWordChallengeView.answerListener = answerListener

        prompt.title = challenge.prompt.parseAsHtml()
        prompt.isVisible = prompt.title.isNotEmpty()

        when (challenge.inputMode) {
            InputMode.FREE -> inputLayout.apply {
                // FREE uses no custom keyboard; the Next button is enabled as soon as the input
                // reports non-empty text.
                inputMode = BlankInputView.InputMode.FreeInputMode()
                onChange = {
                    btnNext.isEnabled = !it.isNullOrEmpty()
                }
            }

            InputMode.GUIDED -> inputLayout.apply {
                // The guided input is given the target word, and the keyboard enables only that
                // word's letters; for example, "dog" enables the codes {100, 111, 103}.
                inputMode = BlankInputView.InputMode.GuidedInputMode(challenge.word)
                keyboardView.apply {
                    with(challenge.word) {
                        customKeyboard = KeyboardLayout.ALPHABETS_SIMPLE
                        enabledCharacters = toCharArray().map { it.code }.toHashSet()
                        attachEditText(inputLayout.inputView)

                        // Hide the system keyboard while the custom keyboard is in use
                        (this@ListenTypeWordChallengeView.context as? FragmentActivity)?.takeIf { savedSoftInputMode == null }?.window?.apply {
                            // The one-time guard keeps the activity's original mode rather than
                            // SOFT_INPUT_STATE_ALWAYS_HIDDEN when bind runs again.
                            savedSoftInputMode = attributes.softInputMode
                            setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
                        }
                    }
                }
                isSelected = true
                // Guided mode submits when the input completes instead of through the Next button,
                // which stays invisible.
                onComplete = {
                    answerListener.invoke(
                        UserInput.TypeInput(it)
                    )
                }
            }

            // Free typing on the full custom alphabet, with the system keyboard hidden as in
            // GUIDED.
            InputMode.CUSTOM_ALPHABETS -> inputLayout.apply {
                inputMode = BlankInputView.InputMode.FreeInputMode()
                onChange = {
                    btnNext.isEnabled = !it.isNullOrEmpty()
                }
                keyboardView.apply {
                    customKeyboard = KeyboardLayout.ALPHABETS
                    attachEditText(inputLayout.inputView)

                    (this@ListenTypeWordChallengeView.context as? FragmentActivity)?.takeIf { savedSoftInputMode == null }?.window?.apply {
                        savedSoftInputMode = attributes.softInputMode
                        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
                    }
                }
            }
        }

        // Autoplay fires 500 ms after binding unless a detach cancels it first.
        postDelayed(autoPlay, 500)

        playButton.setOnClickListener {
            // Reads the stored challenge rather than the bind parameter, so a click after a rebind
            // plays the newest audio.
            this@ListenTypeWordChallengeView.challenge?.tts?.let {
                playerController.play(Uri.parse(it.src ?: WebService.getFileUrl(it.id)), null)
            }
        }

        btnNext.apply {
            if (challenge.inputMode == InputMode.GUIDED) {
                // Invisible keeps the button's place in the layout while onComplete handles
                // submission.
                isInvisible = true
            } else {
                isVisible = true
                this.mode = PracticeButton.PracticeButtonMode.CHECK
            }

            // Starts disabled; only the FREE and CUSTOM_ALPHABETS onChange handlers enable it.
            isEnabled = false
            setOnClickListener {
                val input = inputLayout.inputView
                // isBlank rejects both empty and whitespace-only text, such as two spaces, with a
                // shake; otherwise the untrimmed text goes to the listener.
                if (input.text.toString().isBlank()) {
                    shake()
                } else {
                    answerListener(
                        UserInput.TypeInput(input.text.toString())
                    )
                }
            }
        }
    }

    override fun showAttempt(attempt: Attempt) {
        // Only typed answers are shown; other input types return without changes.
        attempt.userInput as? UserInput.TypeInput ?: return
        binding.apply {
            attempt.result.let { result ->
                if (result.isCorrect) {
                    // setCorrect is given the completeness flag, so a correct but incomplete
                    // result passes false, while the button is hidden in both cases.
                    inputLayout.setCorrect(result.isComplete)
                    btnNext.mode = PracticeButton.PracticeButtonMode.NEXT
                    btnNext.isInvisible = true
                } else {
                    // Only FREE puts the button back to CHECK on a wrong answer; other modes, and
                    // a null challenge, leave its mode unchanged.
                    when (this@ListenTypeWordChallengeView.challenge?.inputMode) {
                        InputMode.FREE -> {
                            btnNext.mode = PracticeButton.PracticeButtonMode.CHECK
                        }
                        else -> Unit
                    }
                }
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
