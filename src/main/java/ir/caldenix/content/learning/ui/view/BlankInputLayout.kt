package ir.caldenix.content.learning.ui.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import app.challenge.DisplayToken
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayout
import ir.caldenix.core.ui.text.AppTextView

/**
 * A sentence whose blank tokens are typed in: each blank becomes a [BlankInputView], the other
 * tokens plain text, wrapped in [flexContainer]. [onChange] receives the typed text of all blanks,
 * joined, after every edit; the first blank is the focused one.
 */
class BlankInputLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs) {

    val flexContainer = FlexboxLayout(context).apply { flexWrap = FlexWrap.WRAP }

    @JvmField
    val blankViews = mutableListOf<BlankInputView>()

    var onChange: ((String) -> Unit)? = null

    val focusedInputView: BlankInputView?
        get() = blankViews.firstOrNull()

    init {
        addView(flexContainer, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    fun setTokens(tokens: List<DisplayToken>) {
        flexContainer.removeAllViews()
        blankViews.clear()
        for (token in tokens) {
            if (token.isBlank) {
                val blank = BlankInputView(context)
                blank.onChange = { onChange?.invoke(blankViews.joinToString(separator = "") { it.text }) }
                blankViews.add(blank)
                flexContainer.addView(blank)
            } else {
                flexContainer.addView(AppTextView(context).apply { text = token.text })
            }
        }
    }

    fun setInputEnabled(enabled: Boolean) {
        blankViews.forEach { it.inputView.setInputEnabled(enabled) }
    }
}
