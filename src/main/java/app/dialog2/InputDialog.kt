/*
 * A bottom-sheet dialog that asks for text and enables its button only while the input passes the
 * configured checks. Each setter stores its value in a field and, once binding exists, also pushes
 * it to the view. onCreate assigns binding and then replays every stored value onto the new
 * layout, so setters can run before or after the dialog is built. The dialog hands itself to a
 * text watcher, a click listener and the sheet show listener.
 */
package app.dialog2

import android.content.Context
import android.os.Bundle
import android.text.InputType
import android.view.View
import androidx.annotation.StringRes
import app.databinding.InputDialogBinding
import app.ui.sheet.ThemeApplier.apply as applyTheme
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.textfield.TextInputEditText
import ir.caldenix.R

class InputDialog(context: Context) : BottomSheetDialog(context) {

    private lateinit var binding: InputDialogBinding
    private var title: CharSequence? = null
    private var comment: CharSequence? = null
    internal var hint: CharSequence? = null
    private var pattern: String? = null
    private var regex: Regex? = null
    private var inputType = InputType.TYPE_CLASS_TEXT
    internal var enabled = true
    private var maxLines = Int.MAX_VALUE
    private var minLength = 0
    internal var minEms = 8
    /**
     * The button text is never null and defaults to the submit string.
     */
    internal var buttonText: CharSequence = context.getText(R.string.submit)
    var listener: OnInputListener? = null

    /** Text the input field starts with. */
    var text: CharSequence? = null
        set(value) {
            field = value
            // Before onCreate the value is only stored, and onCreate applies it later.
            if (this::binding.isInitialized) binding.input.setText(value)
        }

    fun interface OnInputListener {
        fun onInput(dialog: InputDialog, input: TextInputEditText)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        applyTheme(this)
        setOnShowListener(BottomSheetShowListener(this))
        val rootView = layoutInflater.inflate(R.layout.input_dialog, null, false)
        with(InputDialogBinding.bind(rootView)) {
            // binding is assigned before the setters run, so their isInitialized checks pass and
            // the stored values reach the views.
            binding = this
            setContentView(rootView)
            setTitleText(title)
            setComment(comment)
            setInput(
                hint = hint,
                inputType = inputType,
                enabled = enabled,
                maxLines = maxLines,
                minEms = minEms,
            )
            setButton(buttonText = buttonText)
            // The text is set before the watcher is attached, so the initial text does not trigger
            // it.
            input.setText(this@InputDialog.text)
            input.addTextChangedListener(InputTextWatcher(this@InputDialog))
            button.setOnClickListener(ConfirmClickListener(this@InputDialog, binding))
        }
        // The button state is computed once from the initial text, so it is correct before any
        // typing.
        updateButtonState()
    }

    /**
     * The button is enabled when the trimmed length reaches minLength and the untrimmed text fully
     * matches regex, if one is set. With setPattern, "Delete" passes but " delete " fails the
     * match. This reads binding, so it must not run before onCreate.
     */
    fun updateButtonState() {
        val input = binding.input.text.toString()
        binding.button.isEnabled =
            input.trim().length >= minLength && (regex == null || input.matches(regex!!))
    }

    fun setTitleText(@StringRes title: Int) {
        setTitleText(context.getText(title))
    }

    private fun setTitleText(title: CharSequence?) {
        this.title = title
        if (this::binding.isInitialized) {
            with(binding.txtTitle) {
                text = title
                visibility = if (title.isNullOrEmpty()) View.GONE else View.VISIBLE
            }
        }
    }

    /**
     * Installs a case-insensitive pattern for the whole word delete, so only that word in any
     * letter case enables the button. A repeated call returns early.
     */
    fun setPattern() {
        val REGEX_DELETE = "(?i)delete"
        if (pattern == REGEX_DELETE) return
        pattern = REGEX_DELETE
        regex = REGEX_DELETE.toRegex()
        if (this::binding.isInitialized) updateButtonState()
    }

    /**
     * Omitted arguments default to the current values, so a call with one named argument changes
     * only that property.
     */
    private fun setInput(
        hint: CharSequence? = this.hint,
        inputType: Int = this.inputType,
        enabled: Boolean = this.enabled,
        maxLines: Int = this.maxLines,
        minEms: Int = this.minEms,
    ) {
        this.hint = hint
        this.inputType = inputType
        this.enabled = enabled
        this.maxLines = maxLines
        this.minEms = minEms
        if (this::binding.isInitialized) with(binding.input) {
            this.hint = hint
            this.inputType = inputType
            this.isEnabled = enabled
            this.maxLines = maxLines
            this.minEms = minEms
        }
    }

    /**
     * The button stays disabled while the trimmed input is empty.
     */
    fun setRequired() {
        // The minimum length is applied to trimmed text, so whitespace alone keeps the button
        // disabled.
        minLength = 1
        if (this::binding.isInitialized) updateButtonState()
    }

    fun setSingleLine() {
        maxLines = 1
        if (this::binding.isInitialized)
            binding.input.maxLines = maxLines
    }

    fun resetInputType(inputType: Int = InputType.TYPE_CLASS_TEXT) {
        this.inputType = inputType
        if (this::binding.isInitialized)
            binding.input.inputType = inputType
    }

    private fun setButton(buttonText: CharSequence? = this.buttonText) {
        // buttonText must not be null, and the !! throws otherwise.
        this.buttonText = buttonText!!
        if (this::binding.isInitialized)
            binding.button.text = buttonText
    }

    fun setComment(@StringRes comment: Int) {
        setComment(context.getText(comment))
    }

    private fun setComment(comment: CharSequence?) {
        this.comment = comment
        if (this::binding.isInitialized)
            refreshComment()
    }

    /**
     * Reads binding, so it runs only when binding is initialized. An empty comment hides the view.
     */
    private fun refreshComment() {
        with(binding.txtComment) {
            text = comment
            visibility = if (comment.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
    }

    fun setHint(hint: CharSequence?) {
        setInput(hint = hint)
    }

    fun setButtonText(buttonText: CharSequence?) {
        setButton(buttonText = buttonText)
    }

    /** Builds the dialog's views first if it has not been shown yet. */
    fun getInputView(): TextInputEditText {
        // create() runs onCreate without showing the dialog, which builds binding, so the returned
        // view is always initialized.
        if (!this::binding.isInitialized) create()
        return binding.input
    }
}
