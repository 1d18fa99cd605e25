/*
 * Runs a listen-and-compose challenge: the user hears the audio, taps choices in `emptyView` to
 * append words to the line in `container`, and checks the built sentence. Tapping a choice appends
 * its text and enables the check button, and tapping a placed word removes it and unchecks the
 * matching choice. The check button sends a `UserInput.Compose` with the texts of the container's
 * selected choices, or calls `onClick` when it is in NEXT mode. `showAttempt` marks the line or
 * reopens the choices. Audio plays 500 ms after `bind`, and `player` and `AudioQueue` are stopped
 * on pause and detach.
 */
package ir.caldenix.content.learning.ui.challenge

import android.content.Context
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.widget.ScrollView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.text.parseAsHtml
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.viewbinding.ViewBindings
import app.files.AudioPlayer
import challenge.Answer
import challenge.Attempt
import challenge.ListenTapCompose
import challenge.UserInput
import app.learn.ui.ChallengeView
import databinding.ComposeBinding
import ir.caldenix.content.learning.R
import ir.caldenix.content.learning.ui.view.ChoiceLayout
import ir.caldenix.content.learning.ui.view.ComposeChoiceLayout
import ir.caldenix.content.learning.ui.view.PracticeButton
import ir.caldenix.core.ui.waveform.WaveFormView
import ir.caldenix.data.WebService
import ir.caldenix.uikit.widget.button.PlayButton
import ir.caldenix.uikit.widget.choice.ChoiceView
import ir.caldenix.uikit.widget.prompt.PromptView
import app.sound.AudioQueue

class ListenTapComposeChallengeView @JvmOverloads constructor(
    context: Context,
    theme: Int = 0,
) : ConstraintLayout(context, null, 0), ChallengeView<ListenTapCompose>, DefaultLifecycleObserver {

    /**
     * Last bound challenge, or null before `bind`; the auto-play runnable and the play button read
     * it.
     */
    internal var challenge: ListenTapCompose? = null
    /**
     * Owner this view observes, kept so a rebind or detach can unregister from it.
     */
    private var host: LifecycleOwner? = null
    private var onAnswer: ((UserInput) -> Unit)? = null
    /** The answer callback of the last bind, or null before any. */
    internal val answerListener: ((UserInput) -> Unit)? get() = onAnswer
    /**
     * Obtained from `AudioPlayer.getInstance()`; stopped in `onPause` and `onDetachedFromWindow`.
     */
    internal val player = AudioPlayer.getInstance()
    /**
     * Plays the tts `src` when present, otherwise the URL built from the tts id, and does nothing
     * before `bind`.
     */
    private val autoPlay = Runnable { this.challenge?.let { player.play(Uri.parse(it.tts.src ?: WebService.getFileUrl(it.tts.id)), null) } }
    internal val binding: ComposeBinding

    /**
     * Inflates `compose` and requires all seven child ids; any missing one throws
     * `NullPointerException` with the resource name.
     */
    init {
        setPadding(resources.getDimensionPixelSize(ir.caldenix.content.learning.R.dimen.spacing_sm),
            resources.getDimensionPixelSize(ir.caldenix.content.learning.R.dimen.spacing_sm),
            resources.getDimensionPixelSize(ir.caldenix.content.learning.R.dimen.spacing_sm),
            resources.getDimensionPixelSize(ir.caldenix.content.learning.R.dimen.spacing_sm))
        clipToPadding = false
        LayoutInflater.from(context)
            .inflate(ir.caldenix.content.learning.R.layout.compose, this)
        val scrollView: ScrollView? =
            ViewBindings.findChildViewById(this, ir.caldenix.content.learning.R.id.container)
        if (scrollView == null) {
            throw NullPointerException("Missing required view with ID: "
                .plus(resources.getResourceName(ir.caldenix.content.learning.R.id.container)))
        }

        val footer: PracticeButton? =
            ViewBindings.findChildViewById(this, ir.caldenix.content.learning.R.id.footer)
        if (footer == null) {
            throw NullPointerException("Missing required view with ID: "
                .plus(resources.getResourceName(ir.caldenix.content.learning.R.id.footer)))
        }

        val progressView: PlayButton? =
            ViewBindings.findChildViewById(this, ir.caldenix.content.learning.R.id.progressView)
        if (progressView == null) {
            throw NullPointerException("Missing required view with ID: "
                .plus(resources.getResourceName(ir.caldenix.content.learning.R.id.progressView)))
        }

        val emptyView: ChoiceLayout? =
            ViewBindings.findChildViewById(this, ir.caldenix.content.learning.R.id.emptyView)
        if (emptyView == null) {
            throw NullPointerException("Missing required view with ID: "
                .plus(resources.getResourceName(ir.caldenix.content.learning.R.id.emptyView)))
        }

        val composeLayout: ComposeChoiceLayout? =
            ViewBindings.findChildViewById(this, ir.caldenix.content.learning.R.id.composeLayout)
        if (composeLayout == null) {
            throw NullPointerException("Missing required view with ID: "
                .plus(resources.getResourceName(ir.caldenix.content.learning.R.id.composeLayout)))
        }

        val errorView: PromptView? =
            ViewBindings.findChildViewById(this, ir.caldenix.content.learning.R.id.errorView)
        if (errorView == null) {
            throw NullPointerException("Missing required view with ID: "
                .plus(resources.getResourceName(ir.caldenix.content.learning.R.id.errorView)))
        }

        val retryView: WaveFormView? =
            ViewBindings.findChildViewById(this, ir.caldenix.content.learning.R.id.retryView)
        if (retryView == null) {
            throw NullPointerException("Missing required view with ID: "
                .plus(resources.getResourceName(ir.caldenix.content.learning.R.id.retryView)))
        }

        binding = ComposeBinding(this,

            footer,

            progressView,

            emptyView,

            composeLayout,

            errorView,

            retryView)
        // Moves `container` to the end of the child list so it draws above overlapping siblings.
        binding.container.bringToFront()
    }

    /**
     * Moves the lifecycle observer from the previous owner to the new one, so only one owner
     * notifies this view.
     */
    override fun bind(
        owner: LifecycleOwner,
        challenge: ListenTapCompose,
        onAnswer: (UserInput) -> Unit,
        onClick: () -> Unit,
    ) {
        host?.lifecycle?.removeObserver(this)
        host = owner
        owner.lifecycle.addObserver(this)
        this.challenge = challenge
        this.onAnswer = onAnswer
        val b = binding
        val header = b.errorView
        // The question is parsed as HTML into `errorView`, which is hidden when the text is empty.
        header.title = challenge.prompt.parseAsHtml()
        header.visibility = if (header.title.isNotEmpty()) View.VISIBLE else View.GONE
        val ch = b.emptyView
        ch.showChoices(challenge.choices)
        // Clears any selection on the line, then appends the word only if the tapped choice equals
        // one in `emptyView`, and enables checking once a word exists.
        ch.setOnChoiceClick { idx ->
            binding.container.clearSelection()
            binding.emptyView.choices.find { it == idx }?.let {
                binding.container.addWord(it.text)
                binding.footer.isEnabled = true
            }
        }
        val lineColor = ContextCompat.getColor(context, R.color.colorPractice)
        b.container.setLineColor(lineColor)
        // Tapping a placed word takes it off the line and unchecks the choice at the index container
        // reports, so it can be picked again.
        b.container.setOnChoiceClick {
            binding.container.removeView(binding.container.findViewWithTag(it))
            binding.emptyView.uncheckChoiceAt(it)
        }
        // Starts disabled; the first appended word enables it.
        b.footer.mode = PracticeButton.PracticeButtonMode.CHECK
        with(b.footer) {
            isEnabled = false
            // Clearing clickable first blocks repeated taps; the mode is read at click time, so
            // the same button either submits the texts or advances.
            setOnClickListener {
                it.isClickable = false
                if (mode == PracticeButton.PracticeButtonMode.NEXT) onClick() else onAnswer(UserInput.Compose(binding.container.getSelectedChoices().map { c -> c.text }))
            }
        }
        val audio = challenge.tts
        val url = audio.src ?: WebService.getFileUrl(audio.id)
        // The waveform shows only the clip between `offsetStart` and `offsetEnd`.
        b.retryView.load(url, audio.offsetStart, audio.offsetEnd)
        // Removed in `onDetachedFromWindow`, so a detached view does not start playing.
        postDelayed(autoPlay, 500)
        b.progressView.setOnClickListener {
            this.challenge?.let { current -> player.play(Uri.parse(current.tts.src ?: WebService.getFileUrl(current.tts.id)), null) }
        }
    }

    /**
     * Locks adding, removing and reordering words; `showAttempt` re-enables only the choice list,
     * and only for an incomplete result.
     */
    override fun disableInput() {
        with(binding) {
            container.setInputEnabled(false)
            container.setReorderEnabled(false)
            emptyView.setChoicesEnabled(false)
        }
    }

    /**
     * Ignores attempts without `Compose` input or without `Compose` detail.
     */
    override fun showAttempt(attempt: Attempt) {
        val i = attempt.userInput as? UserInput.Compose ?: return
        val r = attempt.result
        val answerCompose = r.detail as? Answer.Compose ?: return
        // A complete result ends the challenge, and an incomplete one reopens the choices.
        val correct = r.isComplete
        val b = binding
        if (correct) {
            // Only aligned tokens that have an input word are kept, and the first whose input
            // differs from the correct token, ignoring case, is marked on the line; for example,
            // [(I, I), (eat, ate), (null, apples)] leaves two tokens, gives a segment of 1, and
            // marks the second placed word.
            if (!r.isCorrect) {
                val answers = answerCompose.alignedTokens
                val markingMissed = answers.filter { it.inputToken != null }
                // First entered word that is missing from or differs from the correct answer.
                val segment = markingMissed.indexOfFirst {
                    it.inputToken?.equals(it.correctToken, true) != true ||
                            (it.inputToken == null && it.correctToken != null)
                }
                if (segment >= 0) {
                    // `getChildAt` gives null for an index past the last child, and children that
                    // are not `ChoiceView`s are skipped.
                    b.container.getChildAt(segment)?.let {
                        (it as? ChoiceView)?.state = ChoiceView.ChoiceState.INCORRECT
                    }
                }
            } else b.container.showCorrect()
            // The footer switches to NEXT but is hidden.
            b.footer.mode = PracticeButton.PracticeButtonMode.NEXT
            b.footer.visibility = View.INVISIBLE
        } else {
            // Restores `isClickable` too, because the footer's click listener cleared it.
            b.emptyView.setChoicesEnabled(true)
            b.footer.mode = PracticeButton.PracticeButtonMode.CHECK
            b.footer.isEnabled = true
            b.footer.isClickable = true
        }
    }

    /**
     * Stops both the player and every sound in `AudioQueue` when the owner pauses.
     */
    override fun onPause(owner: LifecycleOwner) {
        super.onPause(owner)
        player.stop()
        AudioQueue.stopAll()
    }

    /**
     * Stops audio, cancels a pending auto-play and unregisters from the owner; a later `bind`
     * registers again.
     */
    override fun onDetachedFromWindow() {
        player.stop()
        AudioQueue.stopAll()
        removeCallbacks(autoPlay)
        host?.lifecycle?.removeObserver(this)
        host = null
        super.onDetachedFromWindow()
    }
}
