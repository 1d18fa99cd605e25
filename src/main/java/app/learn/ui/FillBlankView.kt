/*
 * Shows a fill-in-the-blank challenge with one blank and reports the learner's typed answer. bind
 * must run first. It fills in the prompt and the source text, picks the blank's input mode,
 * attaches the custom keyboard where needed and wires the button. It also stores the challenge,
 * which showAttempt later reads to decide the button mode. Answers leave through the onResult
 * callback, either from the button or, in guided mode, straight from the input view when it
 * completes. bind may change the window's soft input mode, and it is put back when the view
 * detaches.
 */
package app.learn.ui

import android.content.Context
import android.graphics.Paint
import android.graphics.Typeface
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
import app.databinding.FillBlankBinding
import fonts.FontLoader
import app.glossary.ui.WordSelectionMovementMethod
import challenge.Attempt
import challenge.ChallengeType
import challenge.UserInput
import com.app.jayesh.customkeyboard.CustomKeyboardView
import ime.keyboard.KeyboardLayout
import ir.caldenix.content.learning.ui.view.BlankInputView
import ir.caldenix.content.learning.ui.view.PracticeButton
import ir.caldenix.content.learning.ui.view.PracticeButton.PracticeButtonMode
import ir.caldenix.core.ui.text.AppTextView
import ir.caldenix.uikit.widget.prompt.PromptView

class FillBlankView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : LinearLayout(context, attrs, 0), ChallengeView<ChallengeType> {
    /**
     * Kept from bind so showAttempt can read its input mode; while it is null, showAttempt changes
     * no button mode.
     */
    private var challenge: ChallengeType? = null
    private var onResult: ((UserInput) -> Unit)? = null
    /**
     * Window soft input mode saved before the system keyboard is hidden. Null means nothing is
     * saved, so this field both stops a second save and tells detach whether to restore.
     */
    private var savedSoftInputMode: Int? = null

    /**
     * Kotlin runs init blocks and property initializers in declaration order, so this inflation
     * happens before the binding initializer below; bindViews would fail to find any child without
     * it.
     */
    init {
        orientation = VERTICAL
        clipToPadding = false
        LayoutInflater.from(context).inflate(R.layout.fill_blank, this)
    }

    private val binding = bindViews()

    /**
     * Stops typing both in the blank and on the custom keyboard; the button is not touched here.
     */
    override fun disableInput() {
        binding.view.inputView.setInputEnabled(false)
        binding.keyboard.inputEnabled = false
    }

    override fun bind(
        fragment: LifecycleOwner,
        challenge: ChallengeType,
        onResult: (UserInput) -> Unit,
        onNext: () -> Unit
    ) {
        this.challenge = challenge
        this.onResult = onResult

        val ui = binding

        ui.prompt.title = challenge.prompt.parseAsHtml()
        // The prompt is hidden when the HTML parses to empty text.
        ui.prompt.isVisible = ui.prompt.title.isNotEmpty()

        // A null source text stays null, so the text view ends up empty and hidden.
        val sourceText = challenge.sourceText?.parseAsHtml()
        ui.text.text = sourceText
        ui.text.isVisible = ui.text.length() > 0
        ui.text.movementMethod = WordSelectionMovementMethod.getInstance()

        // Falls back to the default typeface when the loader returns null, so measuring below
        // still works.
        val typeface = FontLoader.load(context, R.font.nato_normal) ?: Typeface.DEFAULT

        val paint = Paint().apply {
            this.typeface = typeface
        }
        // The blank is as wide as the placeholder, or as the answer when that is wider.
        var inputText: String = "_______________"
        // Only the relative widths matter, so the paint's default text size is enough. For
        // example, if the answer measures 120 and the underscores 90, the answer string is passed
        // to the free input mode instead.
        val width = paint.measureText(inputText)
        val text = challenge.text
        if (paint.measureText(text) > width) {
            inputText = text
        }
        val mode = challenge.inputMode
        val view = ui.view

        // Each mode sets the blank's input mode. Only the two keyboard modes attach the custom
        // keyboard and hide the system one.
        when (mode) {
            InputMode.FREE -> {
                view.inputMode = BlankInputView.InputMode.FreeInputMode(inputText)
                // Any edit enables the button. It shows CHECK when the reported text is non-empty
                // and PASS when the blank has been emptied.
                view.onChange = {
                    ui.button.setMode(
                        if (it.isNotEmpty()) PracticeButtonMode.CHECK
                        else PracticeButtonMode.PASS
                    )
                    ui.button.isEnabled = true
                }
            }
            InputMode.CUSTOM_ALPHABETS -> {
                // Same free input and button handling as FREE, but typing goes through the
                // on-screen alphabet keyboard.
                view.inputMode = BlankInputView.InputMode.FreeInputMode(inputText)
                view.onChange = {
                    ui.button.setMode(
                        if (it.isNotEmpty()) PracticeButtonMode.CHECK
                        else PracticeButtonMode.PASS
                    )
                    ui.button.isEnabled = true
                }
                ui.keyboard.customKeyboard = KeyboardLayout.ALPHABETS
                ui.keyboard.attachEditText(view.inputView)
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
                // Guided input takes the answer itself, not the string chosen by width.
                view.inputMode = BlankInputView.InputMode.GuidedInputMode(text)
                ui.keyboard.customKeyboard = KeyboardLayout.ALPHABETS_SIMPLE
                // Only characters that occur in the answer stay enabled, and duplicates collapse;
                // for example "noon" enables two character codes.
                ui.keyboard.enabledCharacters = text.toCharArray().map { it.code }.toSet()
                ui.keyboard.attachEditText(view.inputView)
                view.setSelected(true)
                // In guided mode the answer is submitted as soon as the input view reports
                // completion, which is why the button is made invisible below.
                view.onComplete = { answer ->
                    onResult(UserInput.TypeInput(answer))
                }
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

        ui.button.run {
            if (mode == InputMode.GUIDED) {
                visibility = INVISIBLE
            } else {
                visibility = VISIBLE
                setMode(PracticeButtonMode.CHECK)
            }
            // The button starts disabled in every mode. Only the onChange handlers, which FREE and
            // CUSTOM_ALPHABETS install, enable it.
            isEnabled = false
            setOnClickListener {
                // Once showAttempt has switched the button to NEXT, the same button advances. In
                // CHECK or PASS it submits whatever is in the blank, including an empty string.
                if (ui.button.getMode() === PracticeButtonMode.NEXT) {
                    onNext()
                } else {
                    onResult(UserInput.TypeInput(ui.view.text.toString()))
                }
            }
        }

    }

    /**
     * Only typed attempts are handled; any other kind of input is ignored.
     */
    override fun showAttempt(attempt: Attempt) {
        (attempt.userInput as? UserInput.TypeInput)?.let {
            with (attempt.result) {
                // A complete result marks the blank right or wrong and hides the button in every
                // mode; only FREE also switches the button to NEXT first.
                if (isComplete) {
                    binding.view.setCorrect(isCorrect)
                    binding.button.apply {
                        if (challenge?.inputMode === InputMode.FREE) {
                            setMode(PracticeButtonMode.NEXT)
                        }
                        visibility = INVISIBLE
                    }
                } else {
                    // An incomplete result puts a FREE button back to CHECK for another try; the
                    // other modes keep their button as it is.
                    if (challenge?.inputMode === InputMode.FREE) {
                        binding.button.setMode(PracticeButtonMode.CHECK)
                    }
                }
            }
        }
    }

    /**
     * Puts back the mode saved by bind, then clears it so that a later bind saves the current mode
     * afresh.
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
     * Looks up each required child in a fixed order, setting missingId before every lookup so the
     * exception names the first view that is absent. For example, if the prompt is not found, the
     * message ends with the prompt's resource name. The scroll view is only checked and is not
     * kept in the binding.
     */
    private fun bindViews(): FillBlankBinding {
        var missingId = R.id.view
        val view = findViewById<BlankInputView>(missingId)
        if (view != null) {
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
                            missingId = R.id.text
                            val text = findViewById<AppTextView>(missingId)
                            if (text != null) {
                                return FillBlankBinding(this, view, button, keyboard, prompt, text)
                            }
                        }
                    }
                }
            }
        }
        val resourceName = resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: ".plus(resourceName))
    }
}
