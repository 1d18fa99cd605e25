/*
 * A view measured at zero by zero, whatever the specs, that reports a single newline as its text
 * content through TextContentProvider.
 */
package app.choice2

import android.content.Context
import android.util.AttributeSet
import android.view.View
import app.text.TextContentProvider

class LineBreakView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr), TextContentProvider {
    private val text = "\n"

    override fun getTextContent(): CharSequence {
        return text
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        setMeasuredDimension(0, 0)
    }
}
