/*
 * Displays a speaking challenge and hands the learner's recorded speech to a recognizer frame that
 * checks it against the challenge sentence. `bind` attaches the view to a host lifecycle, fills
 * the prompt and sentence, and sets up the recognizer. `showAttempt` then redraws the sentence and
 * the button from each graded attempt. The host's lifecycle pauses audio on pause and resumes the
 * frame on resume. Window attach and detach register and remove the audio listener and drop the
 * host, so `bind` must run again after a detach for lifecycle events to arrive.
 */
package ir.caldenix.content.learning.ui.challenge

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import androidx.annotation.StyleRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.text.parseAsHtml
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import app.files.AudioPlayer
import app.challenge.CompletionMode
import app.databinding.SpeakChallengeBinding
import ir.caldenix.R
import ir.caldenix.content.learning.ui.view.PracticeButton.PracticeButtonMode
import markup.toSpannedWithGetter
import challenge.Attempt
import challenge.Speak
import challenge.UserInput
import app.glossary.ui.WordSelectionMovementMethod
import normalizer.normalizeSentence
import practice.AudioRecognizerListenerImpl
import practice.AudioRecognizerMultipleSessionListenerImpl
import app.learn.ui.ChallengeView
import app.learn.ui.SpeechResultListener
import speech.CaldenixSpeechRecognizer
import views.ViewUtils

@SuppressLint("ViewConstructor")
internal class SpeakChallengeView @JvmOverloads constructor(
    context: Context,
    @StyleRes defStyle: Int = DEFAULT_STYLE,
) : ConstraintLayout(context, null, 0),
    ChallengeView<Speak>,
    DefaultLifecycleObserver {
    companion object {
        private const val DEFAULT_STYLE = 0
    }

    /**
     * Shared player instance; `releaseRecognizer` plays through it and `onPause` pauses it.
     */
    private val audioManager: AudioPlayer = AudioPlayer.getInstance()

    init {
        val padding = context.resources.getDimensionPixelSize(R.dimen.content_padding)
        setPadding(padding, padding, padding, padding)
        clipToPadding = false
    }

    /**
     * Inflated with this view as parent, so the layout's views become children of this
     * ConstraintLayout.
     */
    internal val binding: SpeakChallengeBinding =
        SpeakChallengeBinding.inflate(LayoutInflater.from(context), this)

    private val audioListener = AudioRecognizerListenerImpl(this)

    private val recognizerMultipleSessionListener =
        AudioRecognizerMultipleSessionListenerImpl(this)

    internal var challenge: Speak? = null
    private var listener: ((UserInput) -> Unit)? = null
    /**
     * Read-only view of the callback passed to `bind`; null until the first `bind`.
     */
    internal val onAnswer get() = listener
    private var host: LifecycleOwner? = null

    override fun bind(
        host: LifecycleOwner,
        challenge: Speak,
        onChange: (UserInput) -> Unit,
        onCheck: () -> Unit,
    ) {
        // Unregisters from the previous host on rebind so one view is never observed by two
        // lifecycles at once.
        this.host?.let {
            it.lifecycle.removeObserver(this)
        }
        this.host = host
        host.lifecycle.addObserver(this)
        this.challenge = challenge
        listener = onChange
        binding.container.title = challenge.prompt.parseAsHtml()
        // Hides the prompt container when the prompt's HTML renders to no text.
        binding.container.visibility =
            if (binding.container.title.isEmpty()) {
                GONE
            } else {
                VISIBLE
            }
        val challengeText = challenge.text
        val formattedSentence = challengeText.parseAsHtml()
        val textView = binding.view
        // With challenge audio the sentence goes through `setAudioText`, otherwise plain
        // `setText`; `showAttempt` repeats this choice.
        if (challenge.tts != null) {
            textView.setAudioText(formattedSentence)
        } else {
            textView.setText(formattedSentence)
        }
        textView.setOnClickListener { releaseRecognizer() }
        textView.movementMethod = WordSelectionMovementMethod.InstanceHolder.INSTANCE
        binding.button.mode = PracticeButtonMode.CHECK
        // The check button starts disabled; only `showAttempt` enables it here.
        binding.button.isEnabled = false
        binding.button.setOnClickListener {
            onCheck()
        }
        binding.frame.apply {
            setAudioRecognizerListener(recognizerMultipleSessionListener)
            addResultListener(SpeechResultListener(this@SpeakChallengeView, context))
            // The recognizer gets one accepted answer, the challenge text passed through
            // `normalizeSentence`, alongside the raw text it shows.
            setSpeechParam(
                CaldenixSpeechRecognizer.SpeechParam(
                    text = challengeText,
                    answers = listOf(normalizeSentence(challengeText)),
                    isAnswerVisible = true,
                ),
            )
        }
    }

    override fun showAttempt(attempt: Attempt) {
        // Unchecked cast: an attempt whose input is not `UserInput.Speak` throws
        // ClassCastException.
        val userInput = attempt.userInput as UserInput.Speak
        val result = attempt.result
        // If there is no marked answer, or it yields no spanned text, the sentence shown from
        // `bind` stays as it was.
        userInput.markedAnswer?.let {
            it.toSpannedWithGetter(context)?.let {
                if (challenge?.tts != null) {
                    binding.view.setAudioText(it)
                } else {
                    binding.view.setText(it)
                }
            }
        }
        if (result.isCorrect) {
            // A correct result disables the whole recognizer frame so no further recording starts;
            // a wrong one re-enables it for another try.
            ViewUtils.setEnabledRecursively(binding.frame, false)
            if (challenge?.completionMode == CompletionMode.SINGLE_ATTEMPT) {
                binding.button.mode = PracticeButtonMode.NEXT
            }
            binding.button.isEnabled = true
        } else {
            ViewUtils.setEnabledRecursively(binding.frame, true)
            if (challenge?.completionMode == CompletionMode.SINGLE_ATTEMPT) {
                binding.button.mode = PracticeButtonMode.CHECK
            }
            binding.button.isEnabled = true
        }
        // Whatever the completion mode, this block sets the final state: NEXT after a correct
        // result, CHECK otherwise, enabled in both cases.
        if (result.isCorrect) {
            binding.button.mode = PracticeButtonMode.NEXT
            binding.button.isEnabled = true
        } else {
            binding.button.mode = PracticeButtonMode.CHECK
            binding.button.isEnabled = true
        }
    }

    override fun onStart(owner: LifecycleOwner) {
    }

    override fun onCreate(owner: LifecycleOwner) {}

    override fun onDestroy(owner: LifecycleOwner) {}

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        audioManager.addListener(audioListener)
    }

    /**
     * Removes the observer and the audio listener before the superclass detach; a later `bind` is
     * needed to observe a lifecycle again.
     */
    override fun onDetachedFromWindow() {
        host?.let {
            it.lifecycle.removeObserver(this)
        }
        host = null
        audioManager.removeListener(audioListener)
        super.onDetachedFromWindow()
    }

    override fun onStop(owner: LifecycleOwner) {
    }

    override fun onPause(owner: LifecycleOwner) {
        // Pauses challenge playback when the host pauses, so audio stops when the screen leaves
        // the foreground.
        audioManager.pause()
    }

    override fun onResume(owner: LifecycleOwner) {
        binding.frame.resume()
    }

    override fun disableInput() {
        // Only the recognizer frame is disabled; the check button keeps its current state.
        ViewUtils.setEnabledRecursively(binding.frame, false)
    }

    fun releaseRecognizer() {
        // Play the challenge audio only while the recognizer is not recording
        if (!binding.frame.isRecording()) {
            challenge?.tts?.let { app.challenge.ChallengeAudio.play(it, audioManager) }
        }
    }
}
