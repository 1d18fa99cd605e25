/*
 * Presents a listen-and-select challenge: bind fills the prompt, text, choices and optional audio
 * from a ListenSelect and routes choice changes and button clicks to the handlers built from the
 * given callbacks. showAttempt then renders each graded Attempt, either locking in the final
 * result or burning a wrong choice and reopening input. bind must come before showAttempt, which
 * reads the stored challenge's completion mode. The view registers itself as a lifecycle observer
 * of exactly one owner at a time; a pause stops audio, and detaching cancels pending autoplay,
 * stops audio and drops the owner.
 */
package ir.caldenix.content.learning.ui.challenge

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ScrollView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.doOnLayout
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import app.files.AudioPlayer
import challenge.Answer
import challenge.Attempt
import challenge.ListenSelect
import challenge.UserInput
import challengebinding.ListenSelectChallengeBinding
import app.learn.ui.ChallengeView
import app.learn.ui.ChoiceAnsweredHandler
import app.choice.ChoicePromptType
import app.ui.learning.ChoiceClickListener
import ir.caldenix.content.R
import ir.caldenix.content.learning.ui.view.PracticeButton
import ir.caldenix.content.learning.ui.view.SelectableChoiceLayout
import ir.caldenix.core.ui.text.AppTextView
import ir.caldenix.core.ui.waveform.WaveFormView
import ir.caldenix.data.WebService
import ir.caldenix.uikit.widget.button.PlayButton
import ir.caldenix.uikit.widget.prompt.PromptView
import app.challenge.CompletionMode
import app.listeners.LearnClickListener
import androidx.core.text.HtmlCompat
import androidx.viewbinding.ViewBindings

class ListenSelectChallengeView(
    context: Context
) : ConstraintLayout(context, null, 0),
    ChallengeView<ListenSelect>,
    DefaultLifecycleObserver {

    internal val binding: ListenSelectChallengeBinding
    private var viewOwner: LifecycleOwner? = null
    /**
     * Simulates a press on the play button; it is posted 500 ms after a bind that has audio and
     * removed on detach, so it can't fire on a detached view.
     */
    private val autoPlay = Runnable { binding.playButton.performClick() }
    /**
     * Null until bind; while it is null, showAttempt never switches the button into CHECK mode.
     */
    internal var challenge: ListenSelect? = null
    private var onAnswer: ((UserInput) -> Unit)? = null
    /**
     * The instance returned by AudioPlayer.getInstance(); it is stopped both on pause and on
     * detach.
     */
    internal val audioPlayer = AudioPlayer.getInstance()

    init {
        val padding = context.resources.getDimensionPixelSize(ir.caldenix.uikit.R.dimen.dp_24)
        val paddingVertical = context.resources.getDimensionPixelSize(ir.caldenix.uikit.R.dimen.dp_24)
        setPadding(padding, paddingVertical, padding, paddingVertical)
        clipToPadding = false

        LayoutInflater.from(context).inflate(R.layout.listen_select_challenge, this)
        binding = run bind@{
            // Every view of the layout must be present, otherwise the id of the first missing one is reported
            var missingId = R.id.scrollView
            val body = ViewBindings.findChildViewById<ScrollView>(this, R.id.scrollView)
            if (body != null) {
                missingId = R.id.practiceButton
                val practiceButton = ViewBindings.findChildViewById<PracticeButton>(this, R.id.practiceButton)
                if (practiceButton != null) {
                    missingId = R.id.playButton
                    val playButton = ViewBindings.findChildViewById<PlayButton>(this, R.id.playButton)
                    if (playButton != null) {
                        missingId = R.id.choices
                        val choices = ViewBindings.findChildViewById<SelectableChoiceLayout>(this, R.id.choices)
                        if (choices != null) {
                            missingId = R.id.prompt
                            val prompt = ViewBindings.findChildViewById<PromptView>(this, R.id.prompt)
                            if (prompt != null) {
                                missingId = R.id.text
                                val text = ViewBindings.findChildViewById<AppTextView>(this, R.id.text)
                                if (text != null) {
                                    missingId = R.id.waveform
                                    val waveform = ViewBindings.findChildViewById<WaveFormView>(this, R.id.waveform)
                                    if (waveform != null) {
                                        return@bind ListenSelectChallengeBinding(
                                            this, body, practiceButton, playButton, choices, prompt, text, waveform
                                        )
                                    }
                                }
                            }
                        }
                    }
                }
            }
            throw NullPointerException("Missing required view with ID: " + resources.getResourceName(missingId))
        }
        // Runs once the scroll view has a size, then gives the text a minimum of 30% of that
        // height; for example, a 1000 px tall body gives a 300 px minimum.
        binding.body.doOnLayout {
            binding.text.setMinimumHeight((it.height * 0.3f).toInt())
        }
    }

    /**
     * Only the choices are disabled; the practice button keeps its current enabled state.
     */
    override fun disableInput() {
        binding.choices.setChoicesEnabled(false)
    }

    override fun bind(
        viewOwner: LifecycleOwner,
        challenge: ListenSelect,
        onAnswer: (UserInput) -> Unit,
        onNext: () -> Unit
    ) {
        // Unregistering from the previous owner before registering with the new one keeps a
        // rebound view from receiving callbacks from two lifecycles.
        this.viewOwner?.let { client ->
            client.lifecycle.removeObserver(this)
        }
        this.viewOwner = viewOwner
        viewOwner.lifecycle.addObserver(this)
        this.challenge = challenge
        this.onAnswer = onAnswer


        // The HTML is parsed with flag 0 and no image getter or tag handler; the prompt is hidden
        // when the parsed title has no characters.
        binding.prompt.title = HtmlCompat.fromHtml(challenge.prompt, 0, null, null)
        binding.prompt.visibility =
            if (binding.prompt.title.length > 0) VISIBLE else GONE

        val text = HtmlCompat.fromHtml(challenge.text, 0, null, null)
        binding.text.text = text
        binding.text.visibility =
            if (binding.text.length() > 0) VISIBLE else GONE

        // Choices prefer audio prompts, and the third argument is true only when the challenge
        // does not ask to keep its choice order.
        binding.choices.bindChoices(
            challenge.choices,
            ChoicePromptType.PREFER_AUDIO,
            !challenge.keepChoiceOrders
        )
        binding.choices.onSelectionChange = ChoiceAnsweredHandler(binding, challenge, onAnswer)
        binding.practiceButton.apply {
            // Only SINGLE_ATTEMPT switches the button to CHECK; in other modes the button keeps
            // whatever mode it already had.
            if (challenge.completionMode == CompletionMode.SINGLE_ATTEMPT) {
                mode = PracticeButton.PracticeButtonMode.CHECK
            }
            // Starts disabled; showAttempt later re-enables it only while a choice is still
            // selected.
            isEnabled = false
            setOnClickListener(ChoiceClickListener(binding, onNext, onAnswer, 1))
        }

        // TTS playback
        val tts = challenge.tts
        if (tts != null) {
            // An explicit source URL wins, and the file URL built from the id is used only when
            // src is null.
            val audioUrl = tts.src ?: WebService.getFileUrl(tts.id)
            binding.waveform.load(audioUrl, tts.offsetStart, tts.offsetEnd)

            postDelayed(autoPlay, 500)

            binding.playButton.setOnClickListener(
                LearnClickListener(this, 4)
            )
        } else {
            // Without TTS there is nothing to play, so no autoplay is posted and the play controls
            // are hidden.
            binding.playButton.visibility = GONE
            binding.waveform.visibility = GONE
        }
    }

    override fun showAttempt(attempt: Attempt) {
        // Attempts whose input is not a selection, or whose result detail is not Answer.Select,
        // are ignored without changing the view.
        attempt.userInput as? UserInput.Select ?: return
        val result = attempt.result
        val answer = result.detail
        if (answer !is Answer.Select) return

        // A complete result marks the selected index with its correctness and puts the button in
        // NEXT mode, but hides it; INVISIBLE still keeps its space in the layout.
        if (result.isComplete) {
            binding.choices.setAnswerResult(
                answer.selectedChoiceIndex,
                answer.isCorrect,
                true
            )
            binding.practiceButton.mode = PracticeButton.PracticeButtonMode.NEXT
            binding.practiceButton.visibility = View.INVISIBLE
        } else {
            // An incomplete result burns the chosen index and reopens the other choices; the
            // button is enabled only if a selection remains after the burn.
            binding.choices.burnChoiceAt(answer.selectedChoiceIndex)
            binding.choices.setChoicesEnabled(true)
            if (challenge?.completionMode == CompletionMode.SINGLE_ATTEMPT) {
                binding.practiceButton.mode = PracticeButton.PracticeButtonMode.CHECK
            }
            binding.practiceButton.isEnabled = binding.choices.selectedChoice != null
        }
    }

    /**
     * Cancels pending autoplay and stops audio before unregistering, so nothing keeps playing or
     * refers to the old owner once the view leaves the window.
     */
    override fun onDetachedFromWindow() {
        removeCallbacks(autoPlay)
        audioPlayer.stop()
        viewOwner?.let { client ->
            client.lifecycle.removeObserver(this)
        }
        viewOwner = null
        super.onDetachedFromWindow()
    }

    /**
     * A pause stops playback but leaves a pending autoplay queued.
     */
    override fun onPause(owner: LifecycleOwner) {
        super.onPause(owner)
        audioPlayer.stop()
    }
}
