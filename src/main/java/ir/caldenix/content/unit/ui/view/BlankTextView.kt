package ir.caldenix.content.unit.ui.view

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import ir.caldenix.core.ui.text.AppTextView
import markup.toSpanned
import spans.AnswerSpan
import text.model.TextModel

/**
 * Shows one sentence of lesson markup whose `<blank>` elements become blanks. Tapping a blank
 * selects it; [fillBlank] puts a choice into the selected blank, and tapping a filled blank empties
 * it again. Every change is reported to the [OnBlankEventListener].
 *
 * A subclass may give its own layout ([layoutId]) holding an [AppTextView] with id [textViewId];
 * without one the view holds a single [AppTextView].
 */
open class BlankTextView<T : TextModel> @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    enum class BlankStyle { Fill, Underline }

    interface OnBlankEventListener<T : TextModel> {
        fun onBlankSelected(view: BlankTextView<T>, blank: AnswerSpan)
        fun onBlankCleared(view: BlankTextView<T>, blank: AnswerSpan, input: String?)
        fun onBlankChanged(view: BlankTextView<T>, blank: AnswerSpan, input: String?)
    }

    /** Lets the text view draw the blanks' backgrounds under the text. */
    class BlankDrawListener(val owner: BlankTextView<*>) : AppTextView.OnDrawListener {
        val clipRect = Rect()
        val paint = Paint()
    }

    /** One blank of the text, over the placeholder or the input that stands in its place. */
    inner class BlankSpan(val answer: AnswerSpan) : ClickableSpan() {
        val owner: BlankTextView<T> get() = this@BlankTextView
        var input: String? = null
        var selected = false
        var locked = false

        /** Makes this blank the selected one. */
        fun activate() = select(this)

        override fun onClick(widget: View) {
            if (locked || !isEnabled) return
            if (!input.isNullOrEmpty()) {
                clearBlank(this)
            }
            select(this)
        }

        override fun updateDrawState(ds: TextPaint) {
            // An empty blank shows only its background
            if (input.isNullOrEmpty()) ds.color = Color.TRANSPARENT
        }
    }

    var layoutId = 0
    var textViewId = 0

    @JvmField
    var blankStyle = BlankStyle.Underline

    @JvmField
    var textGravity = Gravity.START

    @JvmField
    val spans = ArrayList<BlankSpan>()

    var activeSpan: BlankSpan? = null

    var data: T? = null
        private set

    var clickListener: OnClickListener? = null

    private var onBlankEventListener: OnBlankEventListener<T>? = null
    private var text = SpannableStringBuilder()
    private var inflatedText: AppTextView? = null

    @get:JvmName("getTextView")
    val textView: AppTextView
        get() = inflatedText ?: inflateText()

    private fun inflateText(): AppTextView {
        val view = if (layoutId != 0) {
            LayoutInflater.from(context).inflate(layoutId, this, true)
            findViewById<AppTextView>(textViewId)
        } else {
            AppTextView(context).also { addView(it) }
        }
        view.gravity = textGravity
        view.movementMethod = LinkMovementMethod.getInstance()
        view.onDrawListener = BlankDrawListener(this)
        view.setOnClickListener { clickListener?.onClick(this) }
        inflatedText = view
        return view
    }

    override fun setOnClickListener(l: OnClickListener?) {
        super.setOnClickListener(l)
        clickListener = l
    }

    fun setOnBlankEventListener(listener: OnBlankEventListener<T>?) {
        onBlankEventListener = listener
    }

    fun hasBlanks() = spans.isNotEmpty()

    open fun setData(data: T) {
        this.data = data
        // The sentence layout finds a sentence's view by this tag.
        tag = data
        spans.clear()
        activeSpan = null
        text = SpannableStringBuilder(data.text.toSpanned(context))
        val answers = text.getSpans(0, text.length, AnswerSpan::class.java)
            .sortedBy { text.getSpanStart(it) }
        for (answer in answers) {
            val span = BlankSpan(answer)
            spans += span
            val start = text.getSpanStart(answer)
            val end = text.getSpanEnd(answer)
            text.removeSpan(answer)
            text.replace(start, end, PLACEHOLDER)
            text.setSpan(span, start, start + PLACEHOLDER.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        textView.gravity = textGravity
        textView.setText(text, android.widget.TextView.BufferType.SPANNABLE)
    }

    /** Makes the blank the one that [fillBlank] fills. */
    fun select(span: BlankSpan) {
        for (other in spans) other.selected = other === span
        activeSpan = span
        textView.invalidate()
        onBlankEventListener?.onBlankSelected(this, span.answer)
    }

    /**
     * Puts the input into the selected blank and selects the next empty one.
     * Returns false when no blank is selected.
     */
    fun fillBlank(input: String): Boolean {
        val span = activeSpan ?: return false
        val previous = span.input
        span.input = input
        replaceText(span, "\u00a0" + input.replace(' ', '\u00a0') + "\u00a0")
        onBlankEventListener?.onBlankChanged(this, span.answer, previous)
        val next = spans.firstOrNull { it.input.isNullOrEmpty() }
        if (next != null) select(next) else {
            span.selected = false
            activeSpan = null
        }
        return true
    }

    /** Empties a filled blank; the listener gets the input it held. */
    fun clearBlank(span: BlankSpan) {
        val previous = span.input
        span.input = null
        replaceText(span, PLACEHOLDER)
        onBlankEventListener?.onBlankCleared(this, span.answer, previous)
    }

    private fun replaceText(span: BlankSpan, shown: String) {
        val start = text.getSpanStart(span)
        val end = text.getSpanEnd(span)
        text.removeSpan(span)
        text.replace(start, end, shown)
        text.setSpan(span, start, start + shown.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        textView.setText(text, android.widget.TextView.BufferType.SPANNABLE)
    }

    companion object {
        const val PLACEHOLDER = "\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0"
    }
}
