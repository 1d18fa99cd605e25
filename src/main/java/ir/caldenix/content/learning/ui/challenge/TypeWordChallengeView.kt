/*
 * Shows a type-a-word challenge: an HTML prompt, optional source text, a blank input, an on-screen
 * keyboard and a check/next button, and passes what the user typed to the onAnswer callback. bind
 * must run before showAttempt, since it stores the challenge and callback, registers this view as
 * a lifecycle observer, and sets up the input and keyboard for the challenge's input mode. The
 * guided and custom-alphabet modes hide the window's soft keyboard and save its previous mode,
 * which onDetachedFromWindow restores. showAttempt then shows the graded result on the input and
 * button.
 */
package ir.caldenix.content.learning.ui.challenge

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
import challenge.Attempt
import challenge.TypeWordChallenge
import challenge.UserInput
import databinding.ViewChallengeTypeWordBinding
import app.glossary.ui.WordSelectionMovementMethod
import ir.caldenix.content.learning.ui.view.BlankInputView
import ir.caldenix.content.learning.ui.view.PracticeButton
import ime.keyboard.KeyboardLayout
import app.challenge.InputMode
import app.learn.ui.ChallengeView
import practice.PracticeClickListener

class TypeWordChallengeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : LinearLayout(context, attrs, 0), ChallengeView<TypeWordChallenge>, DefaultLifecycleObserver {
    private var lifecycleOwner: LifecycleOwner? = null
    private var challenge: TypeWordChallenge? = null
    private var onAnswer: ((UserInput.TypeInput) -> Unit)? = null
    private val binding: ViewChallengeTypeWordBinding

    /**
     * The window's soft-input mode from before this view changed it. Null means there is nothing
     * to restore; requestSoftInputAdjust sets it and detaching clears it.
     */
    private var savedSoftInputMode: Int? = null

    init {
        orientation = VERTICAL
        clipToPadding = false
        binding = ViewChallengeTypeWordBinding.inflate(LayoutInflater.from(context), this)
    }

    override fun disableInput() = with(binding) {
        blankInput.inputView.setInputEnabled(false)
        keyboard.inputEnabled = false
        Unit
    }

    override fun bind(
        lifecycleOwner: LifecycleOwner,
        challenge: TypeWordChallenge,
        onAnswer: (UserInput) -> Unit,
        onNext: () -> Unit
    ) {
        // Leaves any earlier owner first, so binding again does not leave this view observing two
        // lifecycles.
        this.lifecycleOwner?.lifecycle?.removeObserver(this)
        this.lifecycleOwner = lifecycleOwner
        lifecycleOwner.lifecycle.addObserver(this)
        this.challenge = challenge
        this.onAnswer = onAnswer

        binding.prompt.title = challenge.prompt.parseAsHtml()
        // The prompt is hidden when the parsed HTML gives empty text.
        binding.prompt.isVisible = binding.prompt.title.isNotEmpty()

        val spanned = challenge.sourceText?.parseAsHtml()
        binding.textContent.run {
            text = spanned
            // A null sourceText leaves the text empty, so the view is hidden.
            isVisible = length() > 0
            movementMethod = WordSelectionMovementMethod.getInstance()
        }

        val inputMode = challenge.inputMode
        val input = binding.blankInput
        when (inputMode) {
            InputMode.GUIDED -> {
                val word = challenge.word
                input.inputMode = BlankInputView.InputMode.GuidedInputMode(word)
                binding.keyboard.run {
                    customKeyboard = KeyboardLayout.ALPHABETS_SIMPLE
                    // Only the letters of the target word can be typed: for "cat", only the codes
                    // of c, a and t are enabled.
                    enabledCharacters = word.toCharArray().map { it.code }.toSet()
                    attachEditText(input.inputView)
                }
                input.isSelected = true
                // Guided input answers by itself once complete, so this mode needs no button.
                input.onComplete = { onAnswer(UserInput.TypeInput(it)) }
                requestSoftInputAdjust()
            }

            InputMode.CUSTOM_ALPHABETS -> {
                input.inputMode = BlankInputView.InputMode.FreeInputMode()
                // The check button is enabled only while the input holds text.
                input.onChange = { binding.btnNext.isEnabled = !it.isNullOrEmpty() }
                binding.keyboard.run {
                    customKeyboard = KeyboardLayout.ALPHABETS
                    attachEditText(input.inputView)
                }
                requestSoftInputAdjust()
            }

            // Free mode attaches no custom keyboard and leaves the window's soft-input mode
            // unchanged.
            InputMode.FREE -> {
                input.inputMode = BlankInputView.InputMode.FreeInputMode()
                input.onChange = { binding.btnNext.isEnabled = !it.isNullOrEmpty() }
            }
        }

        val button = binding.btnNext
        if (inputMode == InputMode.GUIDED) {
            // Invisible rather than gone, so the button still keeps its space in the layout.
            button.isInvisible = true
        } else {
            button.isVisible = true
            button.mode = PracticeButton.PracticeButtonMode.CHECK
        }
        // The button starts disabled in every mode; in the free modes it is enabled only by the
        // onChange handlers above.
        button.isEnabled = false
        button.setOnClickListener(PracticeClickListener(binding, onAnswer, onNext))
    }

    private fun requestSoftInputAdjust() {
        // Outside a FragmentActivity nothing is saved, so detaching has nothing to restore.
        val activity = context as? FragmentActivity ?: return
        val window = activity.window ?: return
        // Remember the original mode once so it can be restored on detach
        if (savedSoftInputMode == null) {
            savedSoftInputMode = window.attributes.softInputMode
            window.setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
            )
        }
    }

    override fun showAttempt(attempt: Attempt) {
        // Attempts made with other kinds of input are ignored.
        if (attempt.userInput !is UserInput.TypeInput) return

        val result = attempt.result
        // A complete result marks the input right or wrong and hides the button. In FREE mode the
        // button is first set to NEXT, while an incomplete FREE result puts it back to CHECK so
        // the user can check again.
        if (result.isComplete) {
            binding.blankInput.isCorrect = result.isCorrect
            val isFreeCheckMode = challenge?.inputMode == InputMode.FREE
            binding.btnNext.run {
                if (isFreeCheckMode) mode = PracticeButton.PracticeButtonMode.NEXT
                isInvisible = true
            }
        } else if (challenge?.inputMode == InputMode.FREE) {
            binding.btnNext.mode = PracticeButton.PracticeButtonMode.CHECK
        }
    }

    override fun onDetachedFromWindow() {
        // Restores the saved mode, then clears it so a later bind saves the window's mode again.
        savedSoftInputMode?.let { mode ->
            (context as? FragmentActivity)?.window?.setSoftInputMode(mode)
        }
        savedSoftInputMode = null
        removeCallbacks(null)

        // Stops observing and drops the owner, which pairs with the addObserver call in bind.
        lifecycleOwner?.lifecycle?.removeObserver(this)
        lifecycleOwner = null
        super.onDetachedFromWindow()
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }
}
