/*
 * A text view that applies a font weight over its base typeface and can paint background drawables
 * behind blank spans. When an onDrawListener is set, onDraw takes the owner's text view layout and
 * text and finds the blank spans on the visible lines. It draws one clipped drawable for each line
 * a span covers, chosen by the span's state and the owner's style. The superclass then draws the
 * text over them.
 */
package ir.caldenix.core.ui.text

import android.content.Context
import android.graphics.Canvas
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.os.Build
import android.text.Spanned
import android.util.AttributeSet
import colors.ColorResolver
import ir.caldenix.R
import fonts.FontLoader as FontUtils
import ir.caldenix.content.unit.ui.view.BlankTextView
import app.resources2.StyleableAttrs
import util.ResourceIds
import androidx.appcompat.widget.AppCompatTextView

open class AppTextView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(
        context,
        attrs,
        defStyleAttr
) {

    var textFontWeight: Int = 0
        set(weight) {
            if (field == weight)
                return

            field = weight
            applyFont()
        }

    @JvmField
    var typeface: Typeface? = super.getTypeface()

    /**
     * Null disables the background pass. Any non-null value must be a
     * BlankTextView.BlankDrawListener, because onDraw casts it.
     */
    var onDrawListener: OnDrawListener? = null

    init {
        val a = context.obtainStyledAttributes(attrs, StyleableAttrs.attrsE, defStyleAttr, 0)
        textFontWeight = a.getInt(0, 0)
        a.recycle()

        applyFont()
    }

    /**
     * Returns without touching the view when no base typeface is known. Otherwise a positive
     * weight is applied through Typeface.create on P and later, or through the font loader before
     * P, and the result is set on the superclass.
     */
    fun applyFont() {
        var tempTf = typeface ?: return
        if (textFontWeight > 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
                tempTf = Typeface.create(tempTf, textFontWeight, tempTf.isItalic)
            else {
                tempTf = FontUtils.applyWeight(context, tempTf, textFontWeight, tempTf.isItalic)
            }
        }
        super.setTypeface(tempTf)
    }

    override fun onDraw(canvas: Canvas) {
        // Draw the backgrounds of the visible blank spans below the text
        val listener = onDrawListener
        if (listener != null) {
            val blankListener = listener as BlankTextView.BlankDrawListener
            val blankTextView = blankListener.owner
            val layout = blankTextView.textView.layout
            // The layout is null until the owner's text view has been laid out; in that case only
            // this view's text is drawn.
            if (layout != null) {
                val clipRect = blankListener.clipRect
                canvas.getClipBounds(clipRect)

                val firstLine = layout.getLineForVertical(Math.max(0, clipRect.top))
                val lastLine = layout.getLineForVertical(Math.min(blankTextView.height, clipRect.bottom))
                val start = layout.getLineStart(firstLine)
                val end = layout.getLineVisibleEnd(lastLine)
                val lineCount = layout.lineCount

                val spanableText = blankTextView.textView.text

                val spans = if (spanableText is Spanned) spanableText.getSpans(start, end, BlankTextView.BlankSpan::class.java) else null
                if (spans != null) {

                    val spanned = blankTextView.textView.text as Spanned
                    val paint = blankListener.paint
                    paint.strokeWidth = 0f

                    val s = blankTextView.textView.paint.fontSpacing
                    // This is one line's height with spacing. For example, font spacing 40,
                    // multiplier 1.2 and extra 4 give 52 px.
                    val lineHeight = s * blankTextView.textView.lineSpacingMultiplier + blankTextView.textView.lineSpacingExtra
                    val shadowSize = blankTextView.context.resources.getDimensionPixelSize(R.dimen.image_shadow_radius)

                    for (span in spans) {
                        val spanStart = spanned.getSpanStart(span)
                        val spanEnd = spanned.getSpanEnd(span)

                        val startLine = layout.getLineForOffset(spanStart)
                        val endLine = layout.getLineForOffset(spanEnd)

                        for (line in startLine..endLine) {
                            var top = layout.getLineTop(line)
                            // Every line except the first extends upward by the shadow size. On
                            // every line except the last, the bottom is pulled up by one line
                            // height, truncated to an Int, and then extended down by the shadow
                            // size.
                            if (line > 0)
                                top -= shadowSize

                            var bottom = layout.getLineBottom(line)
                            if (line < lineCount - 1)
                                bottom = (bottom - lineHeight).toInt()

                            if (line < lineCount - 1)
                                bottom += shadowSize

                            var left: Float
                            var right: Float

                            // The first line starts at the span start and the last line ends at
                            // the span end. Lines in between run from the line start to the full
                            // layout width.
                            left = if (line == startLine)
                                layout.getPrimaryHorizontal(spanStart)
                            else
                                layout.getPrimaryHorizontal(layout.getLineStart(line))

                            right = if (line == endLine)
                                layout.getPrimaryHorizontal(spanEnd)
                            else
                                layout.width.toFloat()

                            // In right-to-left text the span end can lie left of its start, so the
                            // edges are swapped to keep the bounds ordered.
                            if (right < left) {
                                val t = left
                                left = right
                                right = t
                            }

                            var bmp = ResourceIds.defaultId

                            val spanOwner = span.owner
                            // A locked span gets no background. Otherwise, one with input gets a
                            // blank drawable, a selected one a selected background, and any other
                            // a plain one. Fill style picks the fill variant; any other style
                            // picks the outline or stroke variant.
                            val drawable: Drawable? = when {
                                span.locked -> null
                                !span.input.isNullOrEmpty() -> {
                                    ColorResolver.getDrawable(spanOwner.context,
                                            if (spanOwner.blankStyle == BlankTextView.BlankStyle.Fill) R.drawable.blank_fill else R.drawable.blank_outline)
                                }
                                span.selected -> {
                                    ColorResolver.getDrawable(spanOwner.context,
                                            if (spanOwner.blankStyle == BlankTextView.BlankStyle.Fill) R.drawable.input_backround_selected_fill else R.drawable.input_backround_selected_stroke)
                                }
                                else -> {
                                    ColorResolver.getDrawable(spanOwner.context,
                                            if (spanOwner.blankStyle == BlankTextView.BlankStyle.Fill) R.drawable.input_backround_fill else R.drawable.input_backround_stroke)
                                }
                            }

                            if (drawable != null) {
                                // Layout coordinates exclude padding, so the text view's left and
                                // top padding shift the bounds into view coordinates.
                                drawable.setBounds(blankTextView.textView.paddingLeft + left.toInt(), blankTextView.textView.paddingTop + top,
                                        blankTextView.textView.paddingLeft + right.toInt(), blankTextView.textView.paddingTop + bottom)
                                canvas.save()
                                canvas.clipRect(drawable.bounds)
                                drawable.draw(canvas)
                                canvas.restore()
                            }
                        }
                    }
                }
            }
        }
        // The text is drawn last so it sits on top of the span backgrounds.
        super.onDraw(canvas)
    }

    /**
     * Override setTypeface() to apply custom font weight
     * @param typeface The typeface to apply; may be null.
     */
    override fun setTypeface(typeface: Typeface?) {
        super.setTypeface(typeface)
        this.typeface = typeface
        applyFont()
    }

    interface OnDrawListener
}
