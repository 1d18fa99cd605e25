package ir.caldenix.core.ui.input

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.text.InputFilter
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import pinentry.ui.AlphaAnimatorListener
import pinentry.ui.CursorToEndClickListener
import pinentry.ui.CursorToEndLongClickListener
import pinentry.ui.IndexedAnimatorListener
import pinentry.ui.NoOpActionModeCallback
import pinentry.ui.TextSizeAnimatorListener

/**
 * Code entry field: one slot per character of the code, each a line with its character above it.
 * The newest character grows and fades in, its line stretches to full width. When the last slot is
 * filled, the OnPinListener hears it. The cursor always stays at the end and no selection or
 * copy-paste menu opens.
 */
class PinEntryEditText @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = androidx.appcompat.R.attr.editTextStyle
) : AppCompatEditText(context, attrs, defStyleAttr) {

    fun interface OnPinListener {
        fun onPinEntered()
    }

    /** The paint of the newest character, animated by TextSizeAnimatorListener and AlphaAnimatorListener. */
    @JvmField
    val animatedPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    /** Line width of each slot, 0 to 1, animated by IndexedAnimatorListener. */
    @JvmField
    var animatedValues = FloatArray(DEFAULT_LENGTH) { 1f }

    /** The click listener set from outside; CursorToEndClickListener calls it after moving the cursor. */
    @JvmField
    var clickListener: View.OnClickListener? = null

    private var maxLength = DEFAULT_LENGTH
    private var pinListener: OnPinListener? = null
    private val linePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val lineHeight = resources.displayMetrics.density * 2
    private val slotSpace = resources.displayMetrics.density * 8

    init {
        setBackgroundResource(0)
        isCursorVisible = false
        filters = arrayOf(InputFilter.LengthFilter(maxLength))
        customSelectionActionModeCallback = NoOpActionModeCallback()
        super.setOnClickListener(CursorToEndClickListener(this))
        setOnLongClickListener(CursorToEndLongClickListener(this))
    }

    fun setOnPinEnteredListener(listener: OnPinListener?) {
        pinListener = listener
    }

    fun setMaxLength(length: Int) {
        if (length <= 0) return
        maxLength = length
        animatedValues = FloatArray(length) { 1f }
        filters = arrayOf(InputFilter.LengthFilter(length))
        invalidate()
    }

    override fun setOnClickListener(l: View.OnClickListener?) {
        clickListener = l
    }

    override fun onTextChanged(text: CharSequence?, start: Int, lengthBefore: Int, lengthAfter: Int) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter)
        val length = text?.length ?: 0
        // Called from the super constructor too, before the fields of this class are set.
        @Suppress("SENSELESS_COMPARISON")
        if (animatedValues == null) return
        setSelection(length)
        if (lengthAfter > lengthBefore && length > 0) {
            animateNewest(length - 1)
        }
        if (length == maxLength) {
            pinListener?.onPinEntered()
        }
    }

    private fun animateNewest(index: Int) {
        animatedPaint.set(paint)
        ValueAnimator.ofFloat(1f, textSize).apply {
            duration = ANIMATION_MILLIS
            addUpdateListener(TextSizeAnimatorListener(this@PinEntryEditText))
            start()
        }
        ValueAnimator.ofInt(0, 255).apply {
            duration = ANIMATION_MILLIS
            addUpdateListener(AlphaAnimatorListener(this@PinEntryEditText))
            start()
        }
        if (index < animatedValues.size) {
            ValueAnimator.ofFloat(0.5f, 1f).apply {
                duration = ANIMATION_MILLIS
                addUpdateListener(IndexedAnimatorListener(this@PinEntryEditText, index))
                start()
            }
        }
    }

    override fun onDraw(canvas: Canvas) {
        val text = text?.toString() ?: ""
        val count = maxLength
        val width = (width - paddingLeft - paddingRight).toFloat()
        val slotWidth = (width - slotSpace * (count - 1)) / count
        val bottom = (height - paddingBottom).toFloat()
        linePaint.color = currentTextColor
        textPaint.set(paint)
        textPaint.color = currentTextColor
        textPaint.textAlign = Paint.Align.CENTER
        animatedPaint.color = (currentTextColor and 0x00FFFFFF) or (animatedPaint.alpha shl 24)
        animatedPaint.textAlign = Paint.Align.CENTER
        for (i in 0 until count) {
            val left = paddingLeft + i * (slotWidth + slotSpace)
            val center = left + slotWidth / 2
            val half = slotWidth / 2 * (if (i < animatedValues.size) animatedValues[i] else 1f)
            canvas.drawRect(center - half, bottom - lineHeight, center + half, bottom, linePaint)
            if (i < text.length) {
                val paint = if (i == text.length - 1) animatedPaint else textPaint
                canvas.drawText(text, i, i + 1, center, bottom - lineHeight - slotSpace, paint)
            }
        }
    }

    companion object {
        private const val DEFAULT_LENGTH = 4
        private const val ANIMATION_MILLIS = 150L
    }
}
