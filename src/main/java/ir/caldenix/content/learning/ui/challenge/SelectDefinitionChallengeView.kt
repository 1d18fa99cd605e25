/*
 * Renders a define-the-phrase choice challenge inside a ConstraintLayout and reports the user's
 * picks. The constructor inflates the layout and sizes the question area. bind then registers the
 * view with a lifecycle owner, shows the prompt and highlights the passage. It also builds the
 * question from a string resource around the phrase to define, lays out the choices, and wires the
 * selection and button listeners. showAttempt updates the choices and the practice button from
 * each attempt, using the completion mode that bind saved. Pausing the bound owner stops the audio
 * player only when the bound challenge has tts.
 */
package ir.caldenix.content.learning.ui.challenge

import android.content.Context
import ir.caldenix.R
import android.view.Gravity
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import app.files.AudioPlayer
import challenge.Answer
import challenge.Attempt
import challenge.SelectDefinition
import challenge.UserInput
import databinding.SelectDefinitionBinding
import app.glossary.ui.WordSelectionMovementMethod
import androidx.core.text.HtmlCompat
import ir.caldenix.content.learning.ui.view.PracticeButton
import ir.caldenix.content.learning.ui.view.SelectableChoiceLayout
import app.learn.ui.ChallengeView
import app.learn.ui.DefinitionChoiceStateListener
import learn.DefinitionLayoutChangeListener
import app.challenge.CompletionMode
import app.profile.ui.PictureOrModeClickListener
import app.sound2.applySpans
import util.result.UiText

class SelectDefinitionChallengeView @JvmOverloads constructor(
    context: Context,
    defaultStyle: Int = DEFAULT_STYLE
) :
    ConstraintLayout(context, null, defaultStyle), ChallengeView<SelectDefinition>,
    DefaultLifecycleObserver {

    companion object {
        /**
         * Passed as defStyleAttr with a null AttributeSet; a value of 0 means no default style
         * attribute is looked up.
         */
        const val DEFAULT_STYLE = 0
    }

    /**
     * Set by bind; showAttempt reads its completion mode and onPause reads its tts. Before any
     * bind it is null, so both checks are false.
     */
    private var challenge: SelectDefinition? = null
    private val binding: SelectDefinitionBinding
    /**
     * The owner whose lifecycle this view currently observes; bind replaces it and detaching
     * clears it.
     */
    private var attachedOwner: LifecycleOwner? = null
    private var answerListener: ((UserInput) -> Unit)? = null

    init {
        val padding = resources.getDimensionPixelSize(R.dimen.padding_small)
        setPadding(padding, padding, padding, padding)
        clipToPadding = false
        LayoutInflater.from(context).inflate(R.layout.select_definition, this)
        // This must run after the inflate above, because the binding looks up the children that
        // the inflate attached to this view.
        binding = SelectDefinitionBinding.bind(this)

        // The question takes at least a fifth of the scroll height, measured once the scroll is laid out
        if (binding.scroll.isLaidOut && !binding.scroll.isLayoutRequested) {
            // For example, a 1000 px scroll gives the question a minimum height of 200 px.
            binding.question.minimumHeight = (binding.scroll.height * 0.2f).toInt()
        } else {
            binding.scroll.addOnLayoutChangeListener(DefinitionLayoutChangeListener(binding))
        }

        binding.choiceLayout.gravity = Gravity.CENTER_HORIZONTAL
    }

    override fun bind(
        owner: LifecycleOwner,
        challenge: SelectDefinition,
        onAnswer: (UserInput) -> Unit,
        onAction: () -> Unit
    ) {
        val definition = challenge
        // Unregisters from any earlier owner before adding the new one, so that a rebound view
        // follows only one lifecycle.
        attachedOwner?.let {
            it.lifecycle.removeObserver(this)
        }
        attachedOwner = owner
        owner.lifecycle.addObserver(this)
        this.challenge = definition
        answerListener = onAnswer

        // Flag 0 selects the legacy HTML mode; with a null image getter and tag handler, images
        // and unknown tags get no custom handling.
        with(binding) { prompt.title = HtmlCompat.fromHtml(definition.prompt, 0, null, null) }
        // An empty prompt is removed with GONE so that it takes no space.
        with(binding) { prompt.visibility = if (prompt.title.isNotEmpty()) VISIBLE else GONE }

        val spannable = definition.text.applySpans(
            context,
            definition.highlight.orEmpty()
        )
        with(binding) {
            text.text = spannable
            text.movementMethod = WordSelectionMovementMethod.getInstance()
        }

        // The define_word resource is formatted with phraseToDefine as its only argument and
        // resolved against this view's context.
        val span = UiText.StringResource(
            R.string.define_word,
            listOf(definition.phraseToDefine)
        ).resolve(context)

        with(binding) { with(span) { question.text = this } }
        // The question is hidden only if the resolved text comes out empty.
        with(binding) { question.visibility = if (question.length() > 0) VISIBLE else GONE }
        with(binding) { question.movementMethod = WordSelectionMovementMethod.getInstance() }

        // The choices are shuffled unless the challenge asks to keep their order.
        val shuffle = !definition.keepChoiceOrders
        with(binding) {
            choiceLayout.bindTextChoices(
                definition.choices,
                shuffle
            )
            choiceLayout.onSelectionChange = DefinitionChoiceStateListener(binding, definition, onAnswer)
        }

        with(binding) {
            if (definition.completionMode
                == CompletionMode.SINGLE_ATTEMPT
            )
                // Only SINGLE_ATTEMPT forces CHECK mode; under any other mode the button keeps its
                // current mode.
                practiceButton.setMode(PracticeButton.PracticeButtonMode.CHECK)
        }
        // The button starts disabled on every bind.
        with(binding) { practiceButton.isEnabled = false }
        with(binding) {
            practiceButton.setOnClickListener(
                PictureOrModeClickListener(
                    binding,
                    onAction,
                    onAnswer,
                    1
                )
            )
        }
    }

    override fun disableInput() {
        // Only the choices are locked; the practice button is left as it is.
        binding.choiceLayout.setChoicesEnabled(false)
    }

    override fun showAttempt(attempt: Attempt) {
        // Attempts that are not a selection, or whose detail is not Answer.Select, leave the view
        // unchanged.
        if (attempt.userInput !is UserInput.Select) return
        val result = attempt.result
        val detail = result.detail as? Answer.Select ?: return
        val isComplete = result.isComplete
        val index = detail.selectedChoiceIndex

        when {
            isComplete -> {
                val isCorrect = detail.isCorrect
                // A finished attempt marks the chosen choice right or wrong with feedback; the
                // button turns to NEXT and becomes INVISIBLE, which still reserves its space.
                binding.choiceLayout.setAnswerResult(index, isCorrect, playFeedback = true)
                binding.practiceButton.setMode(PracticeButton.PracticeButtonMode.NEXT)
                binding.practiceButton.visibility = INVISIBLE
            }
            else -> {
                // An unfinished attempt burns the chosen index and re-enables the rest. The button
                // is enabled only while a choice remains selected, so with nothing selected after
                // the burn, it stays off until the user picks again.
                binding.choiceLayout.burnChoiceAt(index)
                binding.choiceLayout.setChoicesEnabled(true)
                if (challenge?.completionMode == CompletionMode.SINGLE_ATTEMPT)
                    binding.practiceButton.setMode(PracticeButton.PracticeButtonMode.CHECK)
                binding.practiceButton.isEnabled = binding.choiceLayout.selectedChoice != null
            }
        }
    }

    override fun onPause(owner: LifecycleOwner) {
        super.onPause(owner)
        // Audio is stopped on pause only when the bound challenge has tts; before any bind,
        // nothing is stopped.
        if (challenge?.tts != null) {
            AudioPlayer.getInstance().stop()
        }
    }

    override fun onDetachedFromWindow() {
        // Detaching does not stop audio here; it only unregisters from the owner and clears it, so
        // a later bind does not remove itself from a stale owner.
        attachedOwner?.let {
            it.lifecycle.removeObserver(this)
        }
        attachedOwner = null
        super.onDetachedFromWindow()
    }
}
