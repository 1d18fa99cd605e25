/*
 * Displays a tap-to-compose challenge in which the learner builds an answer from word choices.
 * `bind` fills the prompt and source text and lays out the choices. It wires the choice layout and
 * the compose layout to their action handlers. The practice button either submits the composed
 * words through `onChange` or, once in NEXT mode, calls `onCheck`. `showAttempt` reads the graded
 * result back into the compose layout and the button. Lifecycle pause and window detach both stop
 * all queued audio, and detach also drops the host observer.
 */
package ir.caldenix.content.learning.ui.challenge

import app.listeners.ActionHandler
import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import androidx.annotation.StyleRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.text.parseAsHtml
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import app.content.store.ComposeActionHandler
import databinding.TapComposeBinding
import ir.caldenix.R
import ir.caldenix.content.learning.ui.view.PracticeButton.PracticeButtonMode
import ir.caldenix.uikit.widget.choice.ChoiceView
import challenge.Answer
import challenge.Attempt
import challenge.TapCompose
import challenge.UserInput
import app.glossary.ui.WordSelectionMovementMethod
import app.learn.ui.ChallengeView
import app.sound.AudioQueue

@SuppressLint("ViewConstructor")
internal class TapComposeChallengeView @JvmOverloads constructor(
    context: Context,
    @StyleRes defStyle: Int = DEFAULT_STYLE,
) : ConstraintLayout(context, null, 0),
    ChallengeView<TapCompose>,
    DefaultLifecycleObserver {
    companion object {
        private const val DEFAULT_STYLE = 0
    }

    private var host: LifecycleOwner? = null

    init {
        val padding = context.resources.getDimensionPixelSize(R.dimen.content_padding)
        setPadding(padding, padding, padding, padding)
        clipToPadding = false
    }

    internal val binding: TapComposeBinding =
        TapComposeBinding.inflate(LayoutInflater.from(context), this).also {
            // Raises the compose layout above its siblings so it draws on top of them.
            it.loadingView.bringToFront()
        }

    internal var listener: ((UserInput) -> Unit)? = null

    override fun bind(
        host: LifecycleOwner,
        challenge: TapCompose,
        onChange: (UserInput) -> Unit,
        onCheck: () -> Unit,
    ) {
        this.host?.let {
            it.lifecycle.removeObserver(this)
        }
        this.host = host
        host.lifecycle.addObserver(this)

        this.listener = onChange
        binding.promptView.run {
            title = challenge.prompt.parseAsHtml()
            visibility = if (title.isEmpty()) GONE else VISIBLE
        }

        binding.toolbarText.text = challenge.sourceText
            ?.parseAsHtml()
        // The source text shows only when it is non-empty; a null `sourceText` sets null text,
        // which has length zero and hides it.
        binding.toolbarText.run {
            visibility = if (length() > 0) VISIBLE else GONE
            movementMethod = WordSelectionMovementMethod.getInstance()
        }
        binding.choiceLayout.run {
            showChoices(challenge.choices)
            setOnChoiceClick(ActionHandler(this@TapComposeChallengeView, 4))
        }

        val lineColor = ContextCompat.getColor(context, R.color.compose_line)
        binding.loadingView.run {
            setLineColor(lineColor)
            setOnChoiceClick(ComposeActionHandler(this@TapComposeChallengeView, 2))
        }

        binding.practiceBtn.run {
            mode = PracticeButtonMode.CHECK
            isEnabled = false
            // In NEXT mode the button advances with `onCheck`; otherwise it sends the texts of the
            // selected compose choices, in their current order, as a `UserInput.Compose`.
            setOnClickListener { if (mode == PracticeButtonMode.NEXT) onCheck() else onChange(UserInput.Compose(binding.loadingView.getSelectedChoices().map { it.text })) }
        }
    }

    override fun showAttempt(attempt: Attempt) {
        // Returns silently, changing nothing, if the input or the result detail is not of the
        // compose kind.
        val detail = attempt.userInput as? UserInput.Compose ?: return
        val result = attempt.result
        val userInput = result.detail as? Answer.Compose ?: return
        if (result.isCorrect) {
            val composeChoiceLayout = binding.loadingView
            if (result.isComplete) {
                composeChoiceLayout.showCorrect()
            } else {
                // Position of the first entered token that does not match the expected one
                val index = userInput
                    .alignedTokens
                    .filter {
                        it.inputToken != null
                    }.indexOfFirst {
                        val inputToken = it.inputToken
                        val correctToken = it.correctToken
                        // Because && binds tighter than ||, a token counts as wrong when it
                        // differs from a non-null expected token ignoring case, or when no
                        // expected token exists; "Go" against "go" counts as a match.
                        inputToken != null &&
                            correctToken != null &&
                            !inputToken.equals(correctToken, ignoreCase = true) ||
                            (inputToken != null && correctToken == null)
                    }
                // indexOfFirst returns -1 when every entered token matches, and then no child is
                // marked.
                if (index >= 0) {
                    (composeChoiceLayout.getChildAt(index) as? ChoiceView)?.state = ChoiceView.ChoiceState.INCORRECT
                }
            }

            binding.practiceBtn.run {
                mode = PracticeButtonMode.NEXT
                // After a correct result the button is set to NEXT but hidden.
                visibility = INVISIBLE
            }
        } else {
            // A wrong result makes the choices tappable again and re-enables CHECK for another
            // submission.
            binding.choiceLayout.setChoicesEnabled(true)
            binding.practiceBtn.run {
                mode = PracticeButtonMode.CHECK
                isEnabled = true
            }
        }
    }

    override fun onStart(owner: LifecycleOwner) {
    }

    override fun onCreate(owner: LifecycleOwner) {
    }

    override fun onDestroy(owner: LifecycleOwner) {
    }

    override fun onDetachedFromWindow() {
        AudioQueue.stopAll()
        host?.let {
            it.lifecycle.removeObserver(this)
        }
        host = null
        super.onDetachedFromWindow()
    }

    override fun onStop(owner: LifecycleOwner) {
    }

    override fun onPause(owner: LifecycleOwner) {
        // Stops every queued sound when the host pauses; detach does the same.
        AudioQueue.stopAll()
    }

    override fun onResume(owner: LifecycleOwner) {
    }

    override fun disableInput() {
        // Blocks both adding words and reordering them in the compose layout, and disables the
        // source choices.
        binding.loadingView.run {
            setInputEnabled(false)
            setReorderEnabled(false)
        }
        binding.choiceLayout.setChoicesEnabled(false)
    }
}
