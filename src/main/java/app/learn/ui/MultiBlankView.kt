/*
 * Shows a challenge whose sentence is split into tokens, some of them blanks, and submits the text
 * of all the blanks joined together. bind loads the tokens into the blank layout, sets up the
 * input mode and keyboard for the focused blank only, and wires the button. showAttempt then marks
 * the blanks and switches the button mode. bind may hide the system keyboard by changing the
 * window's soft input mode, and the saved mode is restored when the view detaches.
 */
package app.learn.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.ScrollView
import androidx.core.text.parseAsHtml
import androidx.core.view.isVisible
import androidx.lifecycle.LifecycleOwner
import androidx.fragment.app.FragmentActivity
import app.R
import app.challenge.InputMode
import app.databinding.MultiBlankBinding
import challenge.Attempt
import challenge.TypeCompleteChallenge
import challenge.UserInput
import com.app.jayesh.customkeyboard.CustomKeyboardView
import ime.keyboard.KeyboardLayout
import ir.caldenix.content.learning.ui.view.BlankInputLayout
import ir.caldenix.content.learning.ui.view.BlankInputView
import ir.caldenix.content.learning.ui.view.PracticeButton
import ir.caldenix.content.learning.ui.view.PracticeButton.PracticeButtonMode
import ir.caldenix.uikit.widget.prompt.PromptView

class MultiBlankView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : LinearLayout(context, attrs, 0), ChallengeView<TypeCompleteChallenge> {

    /**
     * Must stay above the binding initializer, because inflation has to finish before bindViews
     * searches for the children.
     */
    init {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.multi_blank, this)
    }

    private val binding = bindViews()

    private var onAnswer: ((UserInput) -> Unit)? = null
    /**
     * Saved window soft input mode; it is non-null only while this view has the system keyboard
     * hidden.
     */
    private var savedSoftInputMode: Int? = null

    /**
     * Locks every blank in the layout and the custom keyboard.
     */
    override fun disableInput() {
        binding.layout.setInputEnabled(false)
        binding.keyboard.inputEnabled = false
    }

    override fun bind(
        fragment: LifecycleOwner,
        challenge: TypeCompleteChallenge,
        onAnswer: (UserInput) -> Unit,
        onNext: () -> Unit
    ) {
        this.onAnswer = onAnswer
        val ui = binding

        ui.prompt.title = challenge.prompt.parseAsHtml()
        ui.prompt.isVisible = ui.prompt.title.isNotEmpty()

        // lazyOf wraps a value that is already read, so displayTokens is read once here and every
        // blanks.value returns that same list.
        val blanks = lazyOf(challenge.displayTokens)
        // Set up the custom BlankInputLayout widget.
        ui.layout.setTokens(blanks.value)
        // If no token views were created, the whole layout is hidden.
        ui.layout.isVisible = ui.layout.flexContainer.childCount != 0

        // An edit in any blank enables the button. It shows CHECK when the value passed to
        // onChange is non-empty and PASS when it is empty.
        ui.layout.onChange = {
            ui.button.setMode(
                if (it.isNotEmpty()) PracticeButtonMode.CHECK
                else PracticeButtonMode.PASS
            )
            ui.button.isEnabled = true
        }
        // Only the focused blank gets an input mode and a keyboard. With no focused view, nothing
        // below runs and no keyboard is attached.
        ui.layout.focusedInputView?.let { v ->
            val word = blanks.value.first { it.isBlank }.text
            val mode = challenge.inputMode
            when (mode) {
                InputMode.FREE -> {
                    v.inputMode = BlankInputView.InputMode.FreeInputMode(word)
                }
                InputMode.CUSTOM_ALPHABETS -> {
                    v.inputMode = BlankInputView.InputMode.FreeInputMode(word)
                    ui.keyboard.customKeyboard = KeyboardLayout.ALPHABETS
                    ui.keyboard.attachEditText(v.inputView)
                    // Keep the system keyboard hidden while the custom one is shown; restored on detach.
                    (context as? FragmentActivity)?.let { activity ->
                        activity.window?.let { window ->
                            if (savedSoftInputMode == null) {
                                savedSoftInputMode = window.attributes.softInputMode
                                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
                            }
                        }
                    }
                }
                InputMode.GUIDED -> {
                    v.inputMode = BlankInputView.InputMode.GuidedInputMode(word)
                    ui.keyboard.customKeyboard = (
                        KeyboardLayout.ALPHABETS_SIMPLE)
                    // Only characters of that first blank's word stay enabled, with duplicates
                    // collapsed.
                    ui.keyboard.enabledCharacters = word.toCharArray().map { it.code }.toSet()
                    ui.keyboard.attachEditText(v.inputView)
                    // Keep the system keyboard hidden while the custom one is shown; restored on detach.
                    (context as? FragmentActivity)?.let { activity ->
                        activity.window?.let { window ->
                            if (savedSoftInputMode == null) {
                                savedSoftInputMode = window.attributes.softInputMode
                                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
                            }
                        }
                    }
                }
            }

        }
        ui.button.run {
            // The button starts in CHECK and disabled in every input mode, and stays visible; only
            // an edit enables it.
            setMode(PracticeButtonMode.CHECK)
            isEnabled  = false
            setOnClickListener {
                // The layout is disabled on every click, before the answer is submitted or the
                // view advances.
                ui.layout.isEnabled = false
                if (ui.button.getMode() === PracticeButtonMode.NEXT) {
                    onNext()
                } else {
                    // Blank texts are joined with no separator, so blanks holding "is" and "going"
                    // submit "isgoing".
                    onAnswer(UserInput.TypeInput(
                        ui.layout.blankViews.joinToString(separator = "") { it.text }
                    ))
                }
            }
        }


    }

    override fun showAttempt(attempt: Attempt) {
        (attempt.userInput as? UserInput.TypeInput)?.let {
            with(attempt.result) {
                // Blanks are marked only when the answer is correct, so a wrong complete answer
                // leaves them unmarked; either way the button is set to NEXT and hidden.
                if (isComplete) {
                    if (isCorrect) {
                        binding.layout.blankViews.forEach { view ->
                            view.setCorrect(true)
                        }
                    }
                    binding.button.apply {
                        setMode(PracticeButtonMode.NEXT)
                        visibility = INVISIBLE
                    }
                } else {
                    // An incomplete result resets the button to CHECK so the learner can try
                    // again.
                    binding.button.setMode(PracticeButtonMode.CHECK)
                }
            }
        }
    }

    /**
     * Restores the mode saved by bind and clears it, so that another bind can save afresh.
     */
    override fun onDetachedFromWindow() {
        savedSoftInputMode?.let { softInputMode ->
            (context as? FragmentActivity)?.let { activity ->
                activity.window?.let { window ->
                    window.setSoftInputMode(softInputMode)
                }
            }
        }
        savedSoftInputMode = null
        removeCallbacks(null)
        super.onDetachedFromWindow()
    }

    /**
     * Checks the required children in order, keeping missingId on the current lookup so the thrown
     * message names the first missing view. The scroll view is required but not stored in the
     * binding.
     */
    private fun bindViews(): MultiBlankBinding {
        var missingId = R.id.layout
        val layout = findViewById<BlankInputLayout>(missingId)
        if (layout != null) {
            missingId = R.id.scroll_view
            if (findViewById<ScrollView>(missingId) != null) {
                missingId = R.id.button
                val button = findViewById<PracticeButton>(missingId)
                if (button != null) {
                    missingId = R.id.keyboard
                    val keyboard = findViewById<CustomKeyboardView>(missingId)
                    if (keyboard != null) {
                        missingId = R.id.prompt
                        val prompt = findViewById<PromptView>(missingId)
                        if (prompt != null) {
                            return MultiBlankBinding(this, layout, button, keyboard, prompt)
                        }
                    }
                }
            }
        }
        val resourceName = resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: ".plus(resourceName))
    }

}
