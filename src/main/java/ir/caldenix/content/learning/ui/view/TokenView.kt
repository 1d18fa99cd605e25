/*
 * Draws an optional solid or dotted underline under one line of text, with its style read from XML
 * attributes at construction. The init block reads color, offset, side padding and style into
 * properties whose setters update the paint and invalidate only when the value changes. onDraw
 * measures where the text starts and ends with the text layout and uses layoutTop for the vertical
 * position. It then draws a reused path between those points, switching to a highlight color while
 * the view is selected.
 */
package ir.caldenix.content.learning.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import androidx.core.content.ContextCompat
import ir.caldenix.R
import ir.caldenix.core.ui.text.AppTextView
import styling.ViewStyleables
import app.text.TextContentProvider
import kotlin.math.roundToInt

/**
 * An [AppTextView] that can draw a horizontal **underline** beneath its
 * single line of text.
 */
class TokenView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppTextView(context, attrs, android.R.attr.textViewStyle),
    TextContentProvider {

    // ── State ──────────────────────────────────────────────────────────────

    private val underlinePaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        // The width is 1.5 dp rounded to whole pixels. For example, density 2.0 gives 3 px and
        // density 1.5 gives 2.25, rounded to 2 px.
        strokeWidth = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            1.5f,
            context.resources.displayMetrics
        ).roundToInt().toFloat()
    }

    private val underlinePath = Path()

    /**
     * A DOTTED line draws 12 px, then skips 8 px.
     */
    private val dashIntervals = floatArrayOf(12f, 8f)

    // ── Public properties ──────────────────────────────────────────────────

    var underlineColor: Int = 0xFFCCCCCC.toInt()
        set(value) {
            if (field == value) return
            field = value
            underlinePaint.color = value
            invalidate()
        }

    /**
     * This is a pixel distance below the baseline of the first line. The default of 6 px applies
     * only when the attribute is absent.
     */
    var underlineOffset: Int = 6
        set(value) {
            if (field == value) return
            field = value
            invalidate()
        }

    /**
     * This value is removed from each end of the underline. If the text is narrower than twice
     * this value, nothing is drawn.
     */
    var underlineSidePadding: Int = 6
        set(value) {
            if (field == value) return
            field = value
            invalidate()
        }

    var underlineStyle: LineStyle = LineStyle.NONE
        set(value) {
            if (field == value) return
            field = value
            underlinePaint.pathEffect = when (value) {
                LineStyle.DOTTED -> DashPathEffect(dashIntervals, 0f)
                LineStyle.SOLID -> null
                LineStyle.NONE -> null
            }
            invalidate()
        }

    /** The text content as a [CharSequence]. */
    override fun getTextContent(): CharSequence =
        text

    // ── Constructors ───────────────────────────────────────────────────────

    init {
        maxLines = 1

        val a = context.obtainStyledAttributes(
            attrs,
            ViewStyleables.TokenViewStyleable,
            0,
            0
        )
        // Attributes are read by position: 0 is color, 1 is offset, 2 is side padding and 3 is
        // style.
        underlineOffset = a.getDimensionPixelSize(1, underlineOffset)
        underlineSidePadding = a.getDimensionPixelSize(2, underlineSidePadding)
        underlineColor = a.getColor(0, ContextCompat.getColor(context, R.color.token_underline))

        val styleInt = a.getInt(3, 0)
        // Any style value that no LineStyle's xmlValue matches falls back to NONE.
        underlineStyle = LineStyle.entries.find { it.xmlValue == styleInt }
            ?: LineStyle.NONE

        // The paint color is set here because the color setter returns early when the attribute
        // equals the initial default, which would leave the paint's own default color.
        underlinePaint.color = underlineColor

        // This must follow every read from the attributes.
        a.recycle()
    }

    // ── Drawing ────────────────────────────────────────────────────────────

    override fun onDraw(canvas: Canvas) {
        // The underline is drawn after the text, so it paints on top of it.
        super.onDraw(canvas)

        if (underlineStyle === LineStyle.NONE) return

        // The layout is null until the view has been laid out.
        val layout = layout ?: return
        val textLength = text?.length ?: 0
        if (textLength == 0) return

        // The selected state changes only the paint, so underlineColor is still used once the view
        // is deselected.
        underlinePaint.color = if (isSelected) {
            ContextCompat.getColor(context, R.color.token_highlight)
        } else {
            underlineColor
        }

        val y = layoutTop +
                layout.getLineBaseline(0).toFloat() +
                underlineOffset.toFloat()

        val x0 = layout.getPrimaryHorizontal(0) +
                totalPaddingLeft +
                underlineSidePadding

        // With the text ending at 100, left and right padding of 10 each, and a side padding of 6,
        // x1 = 104 while x0 = start + 16.
        val x1 = layout.getPrimaryHorizontal(textLength) +
                totalPaddingLeft -
                underlineSidePadding.toFloat()

        // This guards short text. For example, a 10 px wide word with side padding 6 gives x0 = L
        // + 6 and x1 = L + 4, so nothing is drawn.
        if (x0 >= x1) return

        // The path object is reused, so it is reset on every draw to avoid adding segments.
        underlinePath.reset()
        underlinePath.moveTo(x0, y)
        underlinePath.lineTo(x1, y)
        canvas.drawPath(underlinePath, underlinePaint)
    }

    /**
     * The vertical offset from the top of the view to the top of the text
     * layout, accounting for gravity and padding.
     */
    val layoutTop: Float
        get() {
            // With no layout yet, the text height counts as 0.
            val layoutHeight = layout?.height ?: 0
            return when (gravity and Gravity.VERTICAL_GRAVITY_MASK) {
                // Example: height 100, top and bottom padding 10 each, and layout height 40 gives
                // 10 + (100 − 20 − 40) / 2 = 30.
                Gravity.CENTER_VERTICAL ->
                    totalPaddingTop + (height - totalPaddingTop - totalPaddingBottom - layoutHeight) / 2f

                // With the same numbers, this gives 100 − 40 − 10 = 50.
                Gravity.BOTTOM ->
                    (height - layoutHeight - totalPaddingBottom).toFloat()

                else -> // default: TOP
                    totalPaddingTop.toFloat()
            }
        }
}
