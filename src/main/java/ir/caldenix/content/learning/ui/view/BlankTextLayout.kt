package ir.caldenix.content.learning.ui.view

import android.content.Context
import android.graphics.Paint
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.TextView
import app.challenge.DisplayToken
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayout
import ir.caldenix.core.ui.text.AppTextView
import kotlin.math.ceil

/**
 * A sentence with blanks to be filled by a chosen answer: the tokens are laid out in
 * [flexContainer], each blank an underlined gap as wide as the sizing text, and [fillBlanks] writes
 * the parts of an answer ("went ... home") into the blanks in order.
 */
class BlankTextLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs) {

    val flexContainer = FlexboxLayout(context).apply { flexWrap = FlexWrap.WRAP }

    private val blankViews = mutableListOf<TextView>()

    init {
        addView(flexContainer, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    fun bindTokens(tokens: List<DisplayToken>, sizingText: String) {
        flexContainer.removeAllViews()
        blankViews.clear()
        for (token in tokens) {
            val view = AppTextView(context)
            if (token.isBlank) {
                view.paintFlags = view.paintFlags or Paint.UNDERLINE_TEXT_FLAG
                view.minWidth = ceil(view.paint.measureText(sizingText)).toInt() +
                    view.paddingLeft + view.paddingRight
                blankViews.add(view)
            } else {
                view.text = token.text
            }
            flexContainer.addView(view)
        }
    }

    fun fillBlanks(text: String) {
        text.split(" ... ").forEachIndexed { index, part ->
            blankViews.getOrNull(index)?.text = part
        }
    }
}
