/*
 * Runs a listen-and-fill-the-blanks challenge: a question prompt, a sentence with blanks in
 * `header`, a list of choices in `emptyView`, a waveform and play button for the challenge audio,
 * and a check button in `footer`. `bind` wires one challenge into these views and registers this
 * view as an observer of the given lifecycle owner. A tap on a blank or a choice disables input
 * and reports a `UserInput.Tap` through the answer callback. `showAttempt` then either marks the
 * blanks and switches the footer to NEXT, or reopens the choices. Audio auto-plays 500 ms after
 * `bind` through `player` and stops when the owner pauses or the view detaches.
 */
package ir.caldenix.content.learning.ui.challenge

import android.content.Context
import android.net.Uri
import android.graphics.Paint
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.widget.ScrollView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.core.text.parseAsHtml
import androidx.core.view.doOnNextLayout
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.viewbinding.ViewBindings
import app.files.AudioPlayer
import challenge.Answer
import challenge.Attempt
import challenge.ListenTapComplete
import challenge.UserInput
import app.learn.ui.ChallengeView
import databinding.ListenTapCompleteBinding
import ir.caldenix.content.learning.R
import ir.caldenix.content.learning.ui.view.BlankChoiceLayout
import ir.caldenix.content.learning.ui.view.ChoiceLayout
import ir.caldenix.content.learning.ui.view.PracticeButton
import ir.caldenix.core.ui.waveform.WaveFormView
import ir.caldenix.data.WebService
import ir.caldenix.uikit.widget.button.PlayButton
import ir.caldenix.uikit.widget.choice.ChoiceView
import ir.caldenix.uikit.widget.prompt.PromptView

class ListenTapCompleteChallengeView @JvmOverloads constructor(
    context: Context,
    theme: Int = 0,
) : ConstraintLayout(context, null, 0), ChallengeView<ListenTapComplete>, DefaultLifecycleObserver {

    /**
     * Last bound challenge, or null before `bind`; `autoPlay` and the play button read it so they
     * always use the current audio.
     */
    internal var challenge: ListenTapComplete? = null
    /**
     * Owner this view observes, kept so a rebind or detach can unregister from it.
     */
    private var host: LifecycleOwner? = null
    /**
     * Plays the tts `src` when present, otherwise the URL built from the tts id; does nothing
     * while no challenge is bound.
     */
    private val autoPlay = Runnable { this.challenge?.let { player.play(Uri.parse(it.tts.src ?: WebService.getFileUrl(it.tts.id)), null) } }
    private var onAnswer: ((UserInput) -> Unit)? = null
    /**
     * Obtained from `AudioPlayer.getInstance()`; `onPause` and `onDetachedFromWindow` stop it.
     */
    internal val player = AudioPlayer.getInstance()
    internal val binding: ListenTapCompleteBinding

    /**
     * Inflates `state_layout` into this view and requires all seven child ids; any missing one
     * throws `NullPointerException` with the resource name, so the layout must keep every id.
     */
    init {
        setPadding(resources.getDimensionPixelSize(ir.caldenix.content.learning.R.dimen.spacing_sm),
            resources.getDimensionPixelSize(ir.caldenix.content.learning.R.dimen.spacing_sm),
            resources.getDimensionPixelSize(ir.caldenix.content.learning.R.dimen.spacing_sm),
            resources.getDimensionPixelSize(ir.caldenix.content.learning.R.dimen.spacing_sm))
        // Lets children draw into the padding.
        clipToPadding = false
        LayoutInflater.from(context)
            .inflate(ir.caldenix.content.learning.R.layout.state_layout, this)
        val header: BlankChoiceLayout? =
            ViewBindings.findChildViewById(this, ir.caldenix.content.learning.R.id.header)
        if (header == null) {
            throw NullPointerException("Missing required view with ID: "
                .plus(resources.getResourceName(ir.caldenix.content.learning.R.id.header)))
        }

        val container: ScrollView? =
            ViewBindings.findChildViewById(this, ir.caldenix.content.learning.R.id.container)
        if (container == null) {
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

        binding = ListenTapCompleteBinding(this,

            header,

            container,

            footer,

            progressView,

            emptyView,

            errorView,

            retryView)
        // Moves `header` to the end of the child list so it draws above overlapping siblings.
        binding.header.bringToFront()
    }

    /**
     * Moves the lifecycle observer from the previous owner to the new one, so only one owner
     * notifies this view.
     */
    override fun bind(
        owner: LifecycleOwner,
        challenge: ListenTapComplete,
        onAnswer: (UserInput) -> Unit,
        onClick: () -> Unit,
    ) {
        host?.lifecycle?.removeObserver(this)
        host = owner
        owner.lifecycle.addObserver(this)
        this.challenge = challenge
        this.onAnswer = onAnswer
        val b = binding
        val container = b.container
        // The blank area takes at least 30% of the scroll area's height.
        if (!container.isLaidOut || container.isLayoutRequested) {
            // Until the container has a final height, the minimum is applied after its next
            // layout; for example, a 1000 px container gives a 300 px minimum.
            container.doOnNextLayout { v ->
                b.header.minimumHeight = ((0.3f * v.height).toInt())
            }
        } else b.header.minimumHeight = ((0.3f * container.height).toInt())
        val question = challenge.prompt.parseAsHtml()
        // The question goes into `errorView`, parsed as HTML, and that view is hidden when the
        // text is empty.
        val header = b.errorView
        header.title = question
        header.visibility = if (header.title.isNotEmpty()) View.VISIBLE else View.GONE
        val lt = b.header
        lt.isBlankSelectable = true
        val segments = challenge.segments
        // The measuring paint uses the same font as the blanks, or the default typeface if that
        // font cannot be loaded.
        val typeface = ResourcesCompat.getFont(context, R.font.anadart)
            ?: Typeface.DEFAULT
        val paint = Paint()
        paint.typeface = typeface
        // Blanks are sized to fit the widest choice text.
        val widestChoice = challenge.choices.maxBy { paint.measureText(it.text) }
        lt.withBlanks(segments, widestChoice.text)
        // Hidden when `withBlanks` produced no child views.
        lt.visibility = if (lt.container.childCount != 0) View.VISIBLE else View.GONE
        // A tap is ignored when there are no blanks; otherwise all input is locked first, so only
        // one answer is sent.
        lt.onBlankClick = blankClick@{
            if (lt.container.childCount == 0) return@blankClick
            disableInput()
            this.onAnswer?.invoke(UserInput.Tap(listOf(it)))
        }
        // Once every blank is filled, the blanks stop taking input.
        lt.onBlanksComplete = { lt.setInputEnabled(false) }
        val ch = b.emptyView
        ch.showChoices(challenge.choices)
        // Reports the position of the tapped choice in `challenge.choices`; `indexOf` gives -1 if
        // it is not found there.
        ch.setOnChoiceClick choiceClick@{ idx ->
            if (!binding.emptyView.isClickable) return@choiceClick Unit
            disableInput()
            this.onAnswer?.invoke(UserInput.Tap(listOf(challenge.choices.indexOf(idx))))
        }
        // The check button starts disabled, and its click clears its own clickable flag so
        // `onClick` fires once until `showAttempt` restores it.
        b.footer.mode = PracticeButton.PracticeButtonMode.CHECK
        with(b.footer) {
            isEnabled = false
            setOnClickListener {
                it.isClickable = false
                onClick()
            }
        }
        val audio = challenge.tts
        // The file id is resolved through WebService only when the audio has no direct source.
        val url = audio.src ?: WebService.getFileUrl(audio.id)
        // The waveform shows only the clip between `offsetStart` and `offsetEnd`.
        b.retryView.load(url, audio.offsetStart, audio.offsetEnd)
        // Removed again in `onDetachedFromWindow`, so it cannot play for a detached view.
        postDelayed(autoPlay, 500)
        b.progressView.setOnClickListener {
            this.challenge?.let { current -> player.play(Uri.parse(current.tts.src ?: WebService.getFileUrl(current.tts.id)), null) }
        }
    }

    /**
     * `showAttempt` re-enables only the choices, and only for an incomplete result, so the blanks
     * stay locked.
     */
    override fun disableInput() {
        binding.header.setInputEnabled(false)
        binding.emptyView.setChoicesEnabled(false)
    }

    /**
     * Ignores attempts whose input is not a `Tap`.
     */
    override fun showAttempt(attempt: Attempt) {
        val i = attempt.userInput as? UserInput.Tap ?: return
        val r = attempt.result
        val answerTap = r.detail as? Answer.Tap
        val filledAnswer = answerTap?.filledBlanks
        // The branch depends on `isComplete`, not `isCorrect`: a complete result ends the
        // challenge, and anything else reopens input.
        val correct = r.isComplete
        val b = binding
        if (correct) {
            // With per-blank detail, only the blanks whose selected choice equals the correct one
            // are marked; for example, entries (blank 0: 2 vs 2) and (blank 1: 1 vs 3) give
            // `markAnswers([0])`.
            if (filledAnswer != null) {
                val header = b.header
                header.markAnswers(ArrayList(filledAnswer
                    .filter { it.selectedChoiceIndex == it.correctChoiceIndex }
                    .map { it.blankIndex }
                ))
            } else if (r.isCorrect) {
                b.header.blankViews
                    .filter { it.hasText() }
                    .forEach {
                        it.setCorrect(true)
                        ChoiceView.animateShake(it.choiceView)
                    }
            } else b.header.blankViews
                .filter { it.hasText() }
                .forEach {
                    it.setIncorrect(true)
                }
            // The footer switches to NEXT but is hidden, so it still takes up layout space.
            b.footer.mode = PracticeButton.PracticeButtonMode.NEXT
            b.footer.visibility = View.INVISIBLE
        } else {
            // Restores `isClickable` as well, because the footer's click listener cleared it.
            b.emptyView.setChoicesEnabled(true)
            b.footer.mode = PracticeButton.PracticeButtonMode.CHECK
            b.footer.isEnabled = true
            b.footer.isClickable = true
        }
    }

    /**
     * Stops playback whenever the observed owner pauses.
     */
    override fun onPause(owner: LifecycleOwner) {
        super.onPause(owner)
        player.stop()
    }

    /**
     * Cancels a pending auto-play, stops audio and unregisters from the owner; a later `bind`
     * registers again.
     */
    override fun onDetachedFromWindow() {
        removeCallbacks(autoPlay)
        player.stop()
        host?.lifecycle?.removeObserver(this)
        host = null
        super.onDetachedFromWindow()
    }
}
