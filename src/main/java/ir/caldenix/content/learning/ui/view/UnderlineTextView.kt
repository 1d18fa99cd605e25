/*
 * Draws a line under a TextView's text in one of three modes: under each layout line, under every
 * occurrence of chosen strings, or under each letter-or-digit segment found by a word
 * BreakIterator. Color, dash style, mode and offset live in properties whose setters update the
 * shared Paint and request a redraw, and the constructor fills them from styled attributes.
 * setText recomputes the word segments and setUnderlinedWords replaces the chosen strings; onDraw
 * reads both. Every mode places lines relative to layoutTop, so vertical gravity moves underlines
 * with the text.
 */
package ir.caldenix.content.learning.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.Gravity
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import ir.caldenix.R
import tokens.TextRange
import java.text.BreakIterator
import java.util.Locale

/**
 * کامپوننت سفارشی برای رسم خط زیر کل متن، کلمات انتخاب‌شده یا همه‌ی کلمات آن.
 */
class UnderlineTextView @JvmOverloads constructor (
  context: Context,
  attrs: AttributeSet? = null,
) : AppCompatTextView(context, attrs, android.R.attr.textViewStyle) {

  /**
   * Shared by all modes; its color and path effect change only through the underlineColor and
   * underlineStyle setters.
   */
  private val underlinePaint =
    Paint(Paint.ANTI_ALIAS_FLAG).apply {
      style = Paint.Style.STROKE
      strokeWidth = 2f
      color = 0xFFCCCCCC.toInt()
    }

  /**
   * Reused for every segment and reset before each one, so each drawPath call draws a single line.
   */
  private val underlinePath = Path()

  // Dash pattern of the dotted style
  private val dashIntervals = floatArrayOf(12f, 8f)

  // Trimmed from both ends of each word's underline
  private val horizontalInset = 6f

  /**
   * Starts equal to the paint's initial color, so both stay in step until the setter changes them
   * together.
   */
  var underlineColor: Int = 0xFFCCCCCC.toInt()
    set(value) {
      if (field != value) {
        field = value
        underlinePaint.color = value
        invalidate()
      }
    }

  /**
   * NONE makes onDraw draw nothing; DOTTED dashes 12 pixels on and 8 off, while SOLID clears the
   * effect.
   */
  var underlineStyle: UnderlineStyle = UnderlineStyle.NONE
    set(value) {
      if (field != value) {
        field = value
        underlinePaint.pathEffect = when (value) {
          UnderlineStyle.DOTTED -> DashPathEffect(dashIntervals, 0f)
          UnderlineStyle.SOLID -> null
          UnderlineStyle.NONE -> null
        }
        invalidate()
      }
    }

  var underlineMode: UnderlineMode = UnderlineMode.WHOLE_TEXT
    set(value) {
      if (field != value) {
        field = value
        invalidate()
      }
    }

  var underlineOffset: Float = 6f
    set(value) {
      if (field != value) {
        field = value
        invalidate()
      }
    }

  private lateinit var wordRanges: List<TextRange>

  /**
   * Keeps no duplicates, in the order of the last setUnderlinedWords call.
   */
  private val underlinedWords = LinkedHashSet<String>()

  init {
    // Read by index: 2 as a dimension for the offset, 0 as the color, 1 as the mode and 3 as the
    // style, each with a default when absent.
    val array = context.obtainStyledAttributes(attrs, R.styleable.UnderlineTextView, 0, 0)
    val offset = array.getDimension(2, 6f)
    val color = array.getColor(0, 0xFFCCCCCC.toInt())
    val modeValue = array.getInt(1, 0)
    val styleValue = array.getInt(3, 0)
    underlineOffset = offset
    underlineColor = color
    // An unknown mode value falls back to WHOLE_TEXT.
    underlineMode = UnderlineMode.entries.firstOrNull { it.xmlValue == modeValue } ?: UnderlineMode.WHOLE_TEXT
    underlineStyle = UnderlineStyle.fromXmlValue(styleValue)
    array.recycle()
  }

    override fun onDraw(canvas: Canvas) {
    super.onDraw(canvas)

    if (underlineStyle == UnderlineStyle.NONE) return

    when (underlineMode) {
      UnderlineMode.WHOLE_TEXT -> {
        val localLayout = layout ?: return
        for (line in 0 until localLayout.lineCount) {
          // Layout baselines are relative to the layout's top, so layoutTop converts them to view
          // coordinates.
          val baseline = layoutTop + localLayout.getLineBaseline(line) + underlineOffset
          underlinePath.reset()
          underlinePath.moveTo(localLayout.getLineLeft(line), baseline)
          underlinePath.lineTo(localLayout.getLineRight(line), baseline)
          canvas.drawPath(underlinePath, underlinePaint)
        }
      }

      UnderlineMode.SELECTED_WORDS -> {
        val currentText = text?.toString() ?: return
        val localLayout = layout ?: return

        // indexOf matches substrings, not whole words, so "cat" is also underlined inside
        // "concat".
        underlinedWords.forEach { word ->
          var start = currentText.indexOf(word)
          while (start >= 0) {
            val end = start + word.length

            val startLine = localLayout.getLineForOffset(start)

            // Only the line of the word's start is underlined
            val xStart = localLayout.getPrimaryHorizontal(start) + horizontalInset
            // A match from x=100 to x=130 gets an underline from 106 to 124; a match narrower than
            // 12 pixels leaves xStart >= xEnd and is skipped.
            val xEnd = localLayout.getPrimaryHorizontal(end) - horizontalInset
            val baseline = layoutTop + localLayout.getLineBaseline(startLine) + underlineOffset

            if (xStart < xEnd) {
              underlinePath.reset()
              underlinePath.moveTo(xStart, baseline)
              underlinePath.lineTo(xEnd, baseline)
              canvas.drawPath(underlinePath, underlinePaint)
            }

            // Resuming at end keeps matches from overlapping: "aa" in "aaa" matches at 0 only.
            start = currentText.indexOf(word, end)
          }
        }
      }

      UnderlineMode.TOKENIZED_WORDS -> {
          val localLayout = layout ?: return
          // Uses the ranges computed by the last setText.
          wordRanges.forEach { range ->
              val line = localLayout.getLineForOffset(range.start)
              val xStart = localLayout.getPrimaryHorizontal(range.start) + horizontalInset
              val xEnd = localLayout.getPrimaryHorizontal(range.end) - horizontalInset
              val baseline = layoutTop + localLayout.getLineBaseline(line) + underlineOffset

              if (xStart < xEnd) {
                underlinePath.reset()
                underlinePath.moveTo(xStart, baseline)
                underlinePath.lineTo(xEnd, baseline)
                canvas.drawPath(underlinePath, underlinePaint)
              }
          }
      }
    }
  }
    override fun setText(
        text: CharSequence?,
        type: TextView.BufferType?
    ) {
        // The ranges are emptied next, so null or empty text leaves none from earlier text.
        super.setText(text, type)
        
        // Re-calculate ranges if text changes
         wordRanges = emptyList()
        text?.let {
            val s = it.toString()
            if(s.isNotEmpty()) {
                val iterator = BreakIterator.getWordInstance(Locale.getDefault())
                iterator.setText(s)
                val wordRanges = mutableListOf<TextRange>()
                var start = iterator.first()
                var end = iterator.next()
                while(end != BreakIterator.DONE) {
                    val word = s.substring(start, end)
                    // Drops segments of only spaces or punctuation; for "Hi, you" the kept ranges
                    // are 0 to 2 and 4 to 7.
                    if(word.any { c -> c.isLetterOrDigit() }) {
                        wordRanges.add(TextRange(word, start, end))
                    }
                    start = end
                    end = iterator.next()
                }
                // The qualifier is needed because the local list shadows the property.
                this@UnderlineTextView.wordRanges = wordRanges
            }
        }
        invalidate()
    }

    fun setUnderlinedWords(words: List<String>) {
        underlinedWords.clear()
        underlinedWords.addAll(words)
        invalidate()
    }
  val layoutTop: Float
    get() {
      val localLayout = layout
      // Without a layout the text height counts as 0.
      val hText = localLayout?.height ?: 0
      val v = gravity and Gravity.VERTICAL_GRAVITY_MASK
      return when (v) {
        Gravity.CENTER_VERTICAL -> {
          // For height 200, paddings of 10 and a layout 100 high, this gives 10 + (200 - 10 - 10 -
          // 100) / 2 = 50.
          totalPaddingTop + ((height - totalPaddingTop - totalPaddingBottom - hText) / 2f)
        }

        Gravity.BOTTOM -> {
          (height - hText - totalPaddingBottom).toFloat()
        }

        else -> totalPaddingTop.toFloat()
      }
    }

  /**
   * xmlValue links each mode to the integer read from attributes in init.
   */
  enum class UnderlineMode(
    val xmlValue: Int,
  ) {
    WHOLE_TEXT(0),
    SELECTED_WORDS(1),
    TOKENIZED_WORDS(2),
    ;

    companion object
  }
}
