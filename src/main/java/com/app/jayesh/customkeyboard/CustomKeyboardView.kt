/*
 * An on-screen keyboard view that types into one attached EditText instead of the system soft
 * input, and acts as its own key-action listener. attachEditText wires the field's focus and click
 * handling; onKey then gates each press by inputEnabled, controlKeyEnabled and the optional
 * enabledCharacters set, plays a key sound and edits the text at the cursor. onDraw covers keys
 * blocked by the same two settings with a rounded rectangle. Layout changes go through
 * customKeyboard, which remembers the last non-special layout so the comma key can toggle back.
 */
package com.app.jayesh.customkeyboard

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.inputmethodservice.Keyboard
import android.inputmethodservice.KeyboardView
import android.media.AudioManager
import android.os.Build
import android.os.Vibrator
import android.util.AttributeSet
import android.widget.EditText
import callbacks.ShowKeyboardRunnable
import app.listeners.ActionClickListener
import colors.ColorResolver
import ir.caldenix.R
import keyboards.KeyboardFocusListener
import ime.keyboard.KeyboardLayout
import ime.keyboard.VibrationPatterns

class CustomKeyboardView : KeyboardView, KeyboardView.OnKeyboardActionListener {

    constructor(context: Context) : this(context, null)

    /**
     * The view starts GONE; KEYCODE_DONE in onKey also returns it to GONE.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        paint = Paint().apply {
            color = ColorResolver.getColor(context, R.color.textAccent)
            style = Paint.Style.FILL
            isAntiAlias = true
        }

        keyboard = customKeyboard.getKeyboard(context)
        isPreviewEnabled = false
        onKeyboardActionListener = this
        visibility = GONE
    }

    private lateinit var paint: Paint
    private var editText: EditText? = null
    private var shifted = false
    private var specialCharsToggled = false
    /**
     * Null means every character may be typed and no overlay is drawn; otherwise only listed codes
     * type. Setting an equal set skips the redraw.
     */
    var enabledCharacters: Set<Int>? = null
        set(value) {
            if (field != value) {
                field = value
                invalidateAllKeys()
            }
        }

    var lastLetterKeyboard = KeyboardLayout.QWERTY
    var inputEnabled = true

    /**
     * Assigning the current value does nothing. Any layout other than SPECIAL_CHARS is also stored
     * in lastLetterKeyboard, which the comma key returns to.
     */
    var customKeyboard = KeyboardLayout.QWERTY
        set(value) {
            if (field == value) return
            keyboard = value.getKeyboard(context)
            field = value
            if (value != KeyboardLayout.SPECIAL_CHARS) {
                lastLetterKeyboard = value
            }
        }

    /**
     * When false, negative control key codes are ignored in onKey and drawn as blocked unless
     * listed in enabledCharacters.
     */
    var controlKeyEnabled = true
        set(value) {
            if (field != value) {
                field = value
                invalidateAllKeys()
            }
        }

    /**
     * Soft input on focus is turned off so the system keyboard stays hidden for this field.
     */
    fun attachEditText(editText: EditText) {
        this.editText = editText
        this.editText?.showSoftInputOnFocus = false
        this.editText?.isFocusableInTouchMode = true
        this.editText?.post(ShowKeyboardRunnable(editText, this))
        this.editText?.onFocusChangeListener = KeyboardFocusListener(this)
        this.editText?.setOnClickListener(ActionClickListener(this, 5))
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // Without an enabled set nothing is blocked, so nothing is overlaid.
        val enabledSet = enabledCharacters ?: return

        for (key in keyboard.keys) {
            val primaryCode = key.codes[0]
            // A key stays uncovered if it is a control key while control keys are enabled, or if
            // its code is in the set; e.g. code 97 with set {97} stays clear, code -5 with
            // controlKeyEnabled false and not in the set is covered.
            if (primaryCode < 0 && controlKeyEnabled || enabledSet.contains(primaryCode)) {
                continue
            }

            // Key coordinates are relative to the keyboard, so view padding is added to place the
            // overlay over the key.
            val rectF = RectF(
                paddingLeft + key.x.toFloat(),
                paddingTop + key.y.toFloat(),
                paddingLeft + key.x.toFloat() + key.width,
                paddingTop + key.y.toFloat() + key.height
            )
            canvas.drawRoundRect(rectF, 10f, 10f, paint)
        }
    }

    /**
     * Ignores disabled keys (vibrating for disabled characters), plays the key sound
     * and applies the key to the attached edit text.
     */
    override fun onKey(primaryCode: Int, keyCodes: IntArray) {
        if (!inputEnabled) return

        val enabledSet = enabledCharacters
        // Control keys bypass the enabled set and are gated only by controlKeyEnabled; a blocked
        // printable key vibrates and returns before any sound or edit.
        if (primaryCode < 0) {
            if (!controlKeyEnabled) return
        } else if (enabledSet != null && !enabledSet.contains(primaryCode)) {
            val v = context.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator
            // API 26 and later pass an effect object; older releases fall back to the deprecated
            // overload with a 50 ms duration.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                v?.vibrate(VibrationPatterns.createEffect())
            } else {
                @Suppress("DEPRECATION")
                v?.vibrate(50);
            }
            return
        }

        val edit = editText ?: return

        val editable = edit.text ?: return
        // All edits use selectionStart as the cursor, so with a selected range text is inserted or
        // deleted at its start rather than replacing it.
        val start = edit.selectionStart

        val am = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager

        when (primaryCode) {
            Keyboard.KEYCODE_DELETE -> am.playSoundEffect(AudioManager.FX_KEYPRESS_DELETE)
            Keyboard.KEYCODE_DONE -> am.playSoundEffect(AudioManager.FX_KEYPRESS_RETURN)
            else -> am.playSoundEffect(AudioManager.FX_KEYPRESS_STANDARD)
        }

        when (primaryCode) {
            // Removes the single character before the cursor; at position 0 nothing changes.
            Keyboard.KEYCODE_DELETE -> if (start > 0) {
                editable.delete(start - 1, start)
            }

            Keyboard.KEYCODE_DONE -> {
                visibility = GONE
                edit.clearFocus()
            }

            Keyboard.KEYCODE_SHIFT -> {
                // Shift is a toggle, not one-shot: it stays on for later letters until pressed
                // again.
                shifted = !shifted;
                keyboard.isShifted = shifted
                invalidateAllKeys()
            }

            ','.code -> {
                // The comma key types nothing; it switches between the special-characters layout
                // and the last letter layout.
                specialCharsToggled = !specialCharsToggled
                customKeyboard = if (specialCharsToggled) {
                    KeyboardLayout.SPECIAL_CHARS
                } else {
                    lastLetterKeyboard
                }
            }

            else -> {
                // The code is converted straight to a char, so 97 inserts "a", or "A" while
                // shifted; shift leaves non-letters unchanged.
                var code = primaryCode.toChar()
                if (Character.isLetter(code) && shifted) {
                    code = Character.toUpperCase(code)
                }
                val complete = code.toString()
                editable.insert(start, complete)
            }
        }
    }

    override fun onPress(primaryCode: Int) {}

    override fun onRelease(primaryCode: Int) {}

    override fun onText(charSequence: CharSequence?) {}

    override fun swipeLeft() {}

    override fun swipeRight() {}

    override fun swipeDown() {}

    override fun swipeUp() {}

    public override fun onMeasure(
        widthMeasureSpec: Int,
        heightMeasureSpec: Int
    ) {
        // Keeps the full width offered by the parent while using the height KeyboardView computed.
        val width = MeasureSpec.getSize(widthMeasureSpec)
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        setMeasuredDimension(width, measuredHeight)
    }
}
