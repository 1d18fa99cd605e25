package app.text2

import android.content.Context
import ir.caldenix.core.ui.text.AppTextView

class BaselineTextView(context: Context) : AppTextView(context) {
    override fun getBaseline(): Int {
        val textLayout = layout ?: return super.getBaseline()
        // Shifts the reported baseline from the first line to the last, keeping the padding
        // offset.
        val baseline0 = super.getBaseline() - textLayout.getLineBaseline(0)
        return baseline0 + textLayout.getLineBaseline(textLayout.lineCount - 1)
    }
}
