/*
 * Lays out one fill-in-the-blank view per sentence in a vertical LinearLayout inside a scroll
 * view, and steers input between their blanks. The views come from sentenceViewFactory and all
 * report to one internal blankListener. That listener tracks the focused view, clears the old
 * view's selection, forwards events to onBlankSpanEventListener and fires onCompleteListener once
 * every sentence has a view with no empty blank. In ALL_IN_ONCE mode setSentences adds every
 * sentence at once, while the other modes start with the first, and NEXT_ON_COMPLETE adds the next
 * sentence when the focused one is fully answered. focusBlank activates the next empty blank and
 * scrolls its view into sight, while fillBlank writes into the focused view.
 */
package ir.caldenix.content.unit.ui.view

import android.content.Context
import android.text.InputType
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.BaseInputConnection
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import spans.AnswerSpan
import styling.ViewStyleables
import text.model.TextModel
import app.learning.flow.AdvanceMode
import app.learning.flow.ViewProvider
import app.restore.ConnectionEvent
import kotlin.math.max
import ir.caldenix.R

class SentenceLayout<T : TextModel> @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : ScrollView(context, attrs, 0) {

    interface OnCompleteListener {
        /** Every blank of every line holds an input. */
        fun onComplete()
    }

    private val container: LinearLayout

    /**
     * Gravity is read from attribute index 0 and applied to each sentence view, its text view and
     * its layout params.
     */
    private val gravity: Int

    private val sentences: MutableList<T> = ArrayList()

    private var displayMode: AdvanceMode = AdvanceMode.ALL_IN_ONCE

    var sentenceViewFactory: ViewProvider<T> = ConnectionEvent(7)

    /**
     * Holds the sentence view whose blank was last selected; it is null after setSentences until a
     * blank is selected again.
     */
    private var focusedBlankSpan: BlankTextView<T>? = null

    var onCompleteListener: OnCompleteListener? = null

    private val blankListener: BlankTextView.OnBlankEventListener<T>

    var onBlankSpanEventListener: BlankTextView.OnBlankEventListener<T>? = null

    init {
        isFillViewport = true
        clipToPadding = false
        clipChildren = false
        val linearLayout = LinearLayout(context)
        linearLayout.setOrientation(LinearLayout.VERTICAL)
        val dimensionPixelSize: Int = context.getResources().getDimensionPixelSize(R.dimen.content_padding)
        val dimensionPixelSize2: Int = context.getResources().getDimensionPixelSize(R.dimen.content_padding)
        linearLayout.setPadding(dimensionPixelSize, dimensionPixelSize2, dimensionPixelSize, dimensionPixelSize2)
        linearLayout.setClipToPadding(false)
        linearLayout.setClipChildren(false)
        this.container = linearLayout
        addView(container, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        // Attribute indices: 3 is the advance mode, 0 the gravity, 2 the divider mode and 1 the
        // divider drawable. Dividers are only set when the divider mode is above 0.
        val typedArray = context.obtainStyledAttributes(attrs, ViewStyleables.sentenceLayout, 0, 0)
        this.displayMode = AdvanceMode.entries[typedArray.getInt(3, displayMode.ordinal)]
        gravity = typedArray.getInt(0, 0x0)
        val showDividers = typedArray.getInt(2, 0)
        if (showDividers > 0) {
            container.showDividers = showDividers
            container.dividerDrawable = typedArray.getDrawable(1)
        }
        typedArray.recycle()
        this.blankListener = object : BlankTextView.OnBlankEventListener<T> {
            override fun onBlankSelected(view: BlankTextView<T>, blank: AnswerSpan) {
                // Only a switch to a different view clears the old one; selecting another blank in
                // the same view leaves its spans alone.
                val previousView: BlankTextView<T>? = this@SentenceLayout.focusedBlankSpan
                // Deselect every span of the previously focused sentence
                if (previousView !== view && previousView != null) {
                    for (anyWaitingSpan in previousView.spans) {
                        anyWaitingSpan.selected = false
                        if (previousView.activeSpan === anyWaitingSpan) {
                            previousView.activeSpan = null
                        }
                        previousView.textView?.invalidate()
                    }
                }
                this@SentenceLayout.focusedBlankSpan = view
                onBlankSpanEventListener?.onBlankSelected(view, blank)
            }

            override fun onBlankCleared(view: BlankTextView<T>, blank: AnswerSpan, input: String?) {
                onBlankSpanEventListener?.onBlankCleared(view, blank, input)
            }

            override fun onBlankChanged(view: BlankTextView<T>, blank: AnswerSpan, input: String?) {
                // Reveal the next sentence once the focused one is answered
                if (this@SentenceLayout.displayMode === AdvanceMode.NEXT_ON_COMPLETE) {
                    // For example, with sentences A, B and C, once every blank of A has input,
                    // index 0 is below 2, so B is added unless a child tagged with B already
                    // exists. NEXT_MANUALLY never reveals sentences here.
                    val focusedBlankSpan: BlankTextView<T>? = this@SentenceLayout.focusedBlankSpan
                    if (focusedBlankSpan != null && focusedBlankSpan.spans.all { !it.input.isNullOrEmpty() }) {
                        val indexOf = sentences.indexOf(focusedBlankSpan.data)
                        if (indexOf < sentences.size - 1) {
                            val sentence = sentences[indexOf + 1]
                            if (container.findViewWithTag<View>(sentence) == null) {
                                addSentenceView(sentence)
                            }
                        }
                    }
                }
                onBlankSpanEventListener?.onBlankChanged(view, blank, input)
                // This runs after the reveal above, so the child count it compares already
                // includes any newly added view.
                if (isComplete()) onCompleteListener?.onComplete()
            }
        }
    }

    /** Puts the input into the selected blank of the focused line; false when none is selected. */
    fun fillBlank(input: String): Boolean = focusedBlankSpan?.fillBlank(input) ?: false

    /**
     * False while some sentence has no view yet, so the step modes only complete after the last
     * sentence is shown. With no sentences and no children it is true.
     */
    private fun isComplete(): Boolean = container.childCount == sentences.size &&
        (0 until container.childCount).all { i ->
            (container.getChildAt(i) as BlankTextView<*>).spans.all { !it.input.isNullOrEmpty() }
        }

    /**
     * Starts at the focused sentence, or at 0 when fromBeginning is set or nothing is focused.
     * Sentence indices are used as child indices, which assumes the children appear in the same
     * order as the sentences.
     */
    fun focusBlank(fromBeginning: Boolean): Boolean {
        val startIndex: Int
        var fromActiveSpan: Boolean
        val focused: BlankTextView<T>? = focusedBlankSpan
        if (fromBeginning || focused == null) {
            startIndex = 0
            fromActiveSpan = false
        } else {
            startIndex = sentences.indexOf(focused.data)
            fromActiveSpan = true
        }
        val childCount: Int = container.childCount
        var i: Int = startIndex
        while (i < childCount) {
            // Every child must be a BlankTextView, or this cast throws.
            val childView = container.getChildAt(i) as BlankTextView<*>
            // Only the first child scanned is passed false when the search starts from the top.
            // Later children get true, but they still scan from their first span unless they
            // already have an active span.
            val activateNextSpan = activateNextSpan(childView, fromActiveSpan)
            if (activateNextSpan) {
                // Brings the child into view. With height 800, paddingBottom 40 and scrollY 0, a
                // child whose bottom is 1000 passes 760, so the view scrolls to 240. A child whose
                // top is above scrollY is scrolled to its top.
                if (childView.top < scrollY) {
                    smoothScrollTo(0, childView.top)
                } else if (childView.bottom > scrollY + height - paddingBottom) {
                    smoothScrollTo(0, childView.bottom - height + paddingBottom)
                }
                return activateNextSpan
            }
            i++
            fromActiveSpan = true
        }
        // Nothing left after the focused sentence: search again from the top
        return if (!fromBeginning) focusBlank(true) else false
    }

    /**
     * Activates the first blank with no input and returns true, or returns false when every blank
     * has input. Starting from the active span, the search includes that span and moves forward;
     * max keeps the start at 0 if the active span is not in the list.
     */
    private fun activateNextSpan(blankSpanView: BlankTextView<*>, fromActiveSpan: Boolean): Boolean {
        synchronized(blankSpanView) {
            val activeSpan = blankSpanView.activeSpan
            if (activeSpan != null && fromActiveSpan) {
                var index = max(blankSpanView.spans.indexOf(activeSpan), 0)
                while (index < blankSpanView.spans.size) {
                    val span = blankSpanView.spans[index]
                    if (span.input.isNullOrEmpty()) {
                        span.activate()
                        return true
                    }
                    index++
                }
            } else {
                for (span in blankSpanView.spans) {
                    if (span.input.isNullOrEmpty()) {
                        span.activate()
                        return true
                    }
                }
            }
            return false
        }
    }

    /**
     * Input arrives through a BaseInputConnection in full-editor mode, and the keyboard is asked
     * for plain text and a Next action.
     */
    override fun onCreateInputConnection(outAttrs: EditorInfo): InputConnection {
        val baseInputConnection = BaseInputConnection(this, true)
        outAttrs.actionLabel = null
        outAttrs.inputType = InputType.TYPE_CLASS_TEXT
        outAttrs.imeOptions = EditorInfo.IME_ACTION_NEXT
        return baseInputConnection
    }

    fun setSentences(sentences: List<T>) {
        this.sentences.clear()
        container.removeAllViews()
        focusedBlankSpan = null
        this.sentences.addAll(sentences)
        when (displayMode) {
            AdvanceMode.ALL_IN_ONCE -> {
                for (sentence in this.sentences) {
                    addSentenceView(sentence)
                }
            }

            AdvanceMode.NEXT_ON_COMPLETE, AdvanceMode.NEXT_MANUALLY -> {
                if (this.sentences.isNotEmpty()) {
                    addSentenceView(this.sentences[0])
                }
            }
        }
        // focusedBlankSpan is null here, so the search starts at the first sentence.
        focusBlank(false)
    }

    private fun addSentenceView(sentence: T) {
        val sentenceView: BlankTextView<T> = sentenceViewFactory.createView(context)
        sentenceView.textGravity = gravity
        val textView: TextView? = sentenceView.textView
        if (textView != null) {
            textView.setGravity(gravity)
        }
        val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        layoutParams.gravity = gravity
        container.addView(sentenceView, layoutParams)
        // The shared listener is attached before setData, so it is already in place when the view
        // receives its sentence.
        sentenceView.setOnBlankEventListener(blankListener)
        sentenceView.setData(sentence)
    }

    companion object {
        private const val DEFAULT_GRAVITY: Int = 0
    }
}
