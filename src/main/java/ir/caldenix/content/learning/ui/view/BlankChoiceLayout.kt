/*
 * Lays out a sentence as a flow of text tokens, line breaks and fill-in blanks, and tracks which
 * blank is selected and what choice each one holds. Style attributes read in init set the font,
 * size, weight and colour that withBlanks uses when it rebuilds the children. withBlanks must run
 * before the fill, clear and mark calls, which all index into blankViews in token order.
 * selectBlank moves the selection to the next empty blank. fillBlank puts a choice into the
 * selected blank and fires onBlanksComplete once no blank is empty. Clicking a blank reports its
 * index and, when blanks are not selectable, empties a filled one.
 */
package ir.caldenix.content.learning.ui.view

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.content.res.ResourcesCompat
import app.choice2.FilledChoiceView
import app.challenge.ExampleBase
import app.choice2.IndexedChoice
import app.choice2.LineBreakView
import ir.caldenix.uikit.widget.choice.ChoiceView
import app.view.ExpandableLayoutParams
import app.view.FlowLayout
import app.glossary.ui.WordSelectionMovementMethod
import ir.caldenix.content.R
import app.challenge.DisplayToken
import theme.ThemeColors
import kotlin.math.roundToInt

class BlankChoiceLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = DEFAULT_VALUE
) : FrameLayout(context, attrs, defStyleAttr) {
    /**
     * Holds every token, line-break and blank view. It has 4dp of padding on each side and no
     * clipping, so children may draw past its bounds.
     */
    val container = FlowLayout(context).apply {
        val padding = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            4f,
            context.resources.displayMetrics
        ).roundToInt()
        setPadding(padding, padding, padding, padding)
        alignContent = 2
        alignItems = 2
        justifyContent = 0
        clipToPadding = false
        clipChildren = false
    }

    /**
     * Blanks in token order. A blank's position here equals its tag and the index given to its
     * click listener.
     */
    @JvmField val blankViews = mutableListOf<FilledChoiceView>()

    private var blankTextSize = 36f
    private var blankFontWeight = 400
    private var textColor = Color.BLACK
    private var inputEnabled = true
    private var typeface: Typeface? = null

    var onBlankClick: ((Int) -> Unit)? = null
    var onBlanksComplete: (() -> Unit)? = null

    /**
     * Turning selection on selects the first empty blank; turning it off deselects every blank.
     */
    var isBlankSelectable = false
        set(value) {
            field = value
            if (value) selectBlank(null) else blankViews.forEach { it.isSelected = false }
        }

    init {
        val typedArray = context.obtainStyledAttributes(
            attrs,
            R.styleable.BlankChoiceLayout,
            defStyleAttr,
            0
        )
        // An id of 0 means the attribute is absent, so typeface stays null and child views keep
        // their default font.
        val fontId = typedArray.getResourceId(R.styleable.BlankChoiceLayout_android_fontFamily, 0)
        if (fontId > 0) {
            typeface = ResourcesCompat.getFont(context, fontId)
        }
        // Falls back to the theme's textColorPrimary.
        textColor = typedArray.getColor(
            R.styleable.BlankChoiceLayout_android_textColor,
            ThemeColors.resolveColor(context, android.R.attr.textColorPrimary)
        )
        // The fallback of 36 is returned as raw pixels, with no dp or sp scaling.
        blankTextSize = typedArray.getDimensionPixelSize(
            R.styleable.BlankChoiceLayout_android_textSize,
            TEXT_SIZE_DEFAULT
        ).toFloat()
        blankFontWeight = typedArray.getInteger(
            R.styleable.BlankChoiceLayout_android_fontWeight,
            DEFAULT_FONT_WEIGHT
        )
        typedArray.recycle()

        addView(container)
    }

    fun withBlanks(tokens: List<DisplayToken>, blankPlaceHolder: String) {
        // Rebuilding discards all earlier tokens and blanks, so indices from a previous call no
        // longer apply.
        container.removeAllViews()
        blankViews.clear()
        var blankIndex = 0
        val contentVerticalPadding = resources.getDimensionPixelSize(R.dimen.padding)
        tokens.forEach { token ->
            if (token.isNewline) {
                container.addView(
                    /* child = */ LineBreakView(context),
                    /* params = */ ExpandableLayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    ).apply { expanded = true }
                )
                return@forEach
            }
            val fontWeight = blankFontWeight
            val fontSize = blankTextSize
            val fontFamily = typeface

            if (token.isBlank) {
                // Captures the index before it is incremented. Tokens [text, blank, text, blank]
                // give blanks 0 and 1.
                val index = blankIndex
                val blank = FilledChoiceView(context, placeHolder = blankPlaceHolder).apply {
                    fontFamily?.let { setTypeface(it) }
                    run {
                        placeHolderView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize)
                        choiceView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize)
                    }
                    setTextFontWeight(fontWeight)
                    choiceView.setOnClickListener(BlankChoiceClickListener(index))
                    tag = index
                }
                blankViews.add(blank)
                container.addView(blank)
                blankIndex++
            } else {
                // Plain tokens get the same font, size and weight as the blanks, plus the text
                // colour, vertical padding and word selection.
                val composeView = TokenView(context).apply {
                    fontFamily?.let { typeface = it }
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize)
                    textFontWeight = fontWeight
                    setTextColor(textColor)
                    underlineOffset = (
                        context.resources.getDimensionPixelSize(R.dimen.dp_1_5)
                    )
                    setPadding(0, contentVerticalPadding, 0, contentVerticalPadding)
                    text = token.text
                }
                container.addView(composeView)
                composeView.movementMethod = WordSelectionMovementMethod.getInstance()
            }
        }
        // After a rebuild, selects the first empty blank when selection is on.
        selectBlank(null)
    }

    fun fillBlank(choice: IndexedChoice): Int? {
        // Returns null, changing nothing, when no empty blank is selected.
        val selectedBlankView = getSelectedBlankView() ?: return null
        val index = blankViews.indexOf(selectedBlankView)
        selectedBlankView.filledChoice = choice
        // The filled blank now has text, so getSelectedBlankView finds nothing and the search
        // restarts from index 0.
        selectBlank(null)
        // Fires on each fill that leaves no empty blank.
        if (blankViews.none { !it.hasText() }) {
            onBlanksComplete?.invoke()
        }
        return index
    }

    fun clearBlank(index: Int) {
        // An out-of-range index is ignored.
        val blankView = blankViews.getOrNull(index) ?: return
        blankView.filledChoice = null
        blankView.setCorrect(false)
        blankView.setIncorrect(false)
        blankView.refreshDrawableState()
        // Selects this blank, or the next empty one after it, when selection is on.
        selectBlank(index)
    }

    fun setInputEnabled(enabled: Boolean) {
        // This flag only gates blank clicks in BlankChoiceClickListener.
        inputEnabled = enabled
    }

    fun markAnswers(correctIndices: List<Int>) {
        // Indices refer to positions in blankViews. Empty blanks get no mark, while filled ones
        // are marked correct (with a shake) or incorrect.
        blankViews.forEachIndexed { index, blankView ->
            if (!blankView.hasText()) return@forEachIndexed
            if (correctIndices.contains(index)) {
                blankView.setCorrect(true)
                ChoiceView.animateShake(blankView.choiceView)
            } else {
                blankView.setIncorrect(true)
            }
        }
    }

    /**
     * One entry per blank, with null for an empty one.
     */
    fun getFilledChoices(): List<IndexedChoice?> = blankViews.map { it.filledChoice }

    /** The blanks in order, as slots a choice can stand in. */
    val items: List<FilledChoiceView>
        get() = blankViews

    /** The index of the blank holding a choice with this text, or null when no blank holds it. */
    fun indexOf(choice: ExampleBase): Int? =
        blankViews.indexOfFirst { it.filledChoice?.text == choice.text }.takeIf { it >= 0 }

    /** Writes the parts of an answer ("went ... home") into the blanks in order. */
    fun fillBlanks(text: String) {
        // Extra parts are dropped: "a ... b ... c" over two blanks fills only "a" and "b". With
        // fewer parts than blanks, the remaining blanks keep what they hold.
        text.split(" ... ").forEachIndexed { index, part ->
            blankViews.getOrNull(index)?.filledChoice = IndexedChoice(index, part, null)
        }
    }

    // Selects the first empty blank from the given position on, wrapping around to the start
    fun selectBlank(index: Int?): Int? {
        // When selection is off, returns null and leaves every blank's selection state unchanged.
        if (!isBlankSelectable) return null
        // The search starts at the given index, clamped to range, or else at the tag of the
        // selected empty blank, or at 0.
        val selectedBlankIndex = when {
            index != null -> index.coerceIn(0, blankViews.lastIndex)
            else -> (getSelectedBlankView()?.tag as? Int) ?: 0
        }
        blankViews.forEach { it.isSelected = false }
        // Searches from the start index to the end, then wraps to the front. With blanks [filled,
        // empty, filled, empty], start 2 finds 3, and start 3 with blank 3 filled finds 1.
        val nextEmptyIndex = blankViews
            .subList(selectedBlankIndex, blankViews.size)
            .indexOfFirst { !it.hasText() }
            .takeIf { it != -1 }
            ?.plus(selectedBlankIndex)
            ?: blankViews.subList(0, selectedBlankIndex)
                .indexOfFirst { !it.hasText() }
                .takeIf { it != -1 }
        // When no blank is empty, none stays selected and null is returned.
        blankViews.getOrNull(nextEmptyIndex ?: return null)?.isSelected = true
        return nextEmptyIndex
    }


    /**
     * A selected blank that already holds text does not count as selected here.
     */
    private fun getSelectedBlankView() = blankViews.firstOrNull {
        it.isSelected && !it.hasText()
    }

    companion object {
        private const val DEFAULT_VALUE = 0
        private const val TEXT_SIZE_DEFAULT = 36
        private const val DEFAULT_FONT_WEIGHT = 400
    }

    private inner class BlankChoiceClickListener(private val index: Int) : View.OnClickListener {
        override fun onClick(view: View) {
            // While input is disabled, clicks do nothing at all.
            if (!inputEnabled) return
            onBlankClick?.invoke(index)
            // Selectable blanks only report the click; otherwise a filled blank is emptied, and
            // because selection is off, clearBlank selects nothing.
            if (isBlankSelectable) return
            if (!blankViews[index].hasText()) return
            clearBlank(index)
        }
    }
}
