package app.restore

import android.content.Context
import app.learning.flow.ViewProvider
import ir.caldenix.content.unit.ui.view.BlankTextView
import text.model.TextModel

/**
 * The sentence layout's default view provider (kind 7): each sentence gets a plain
 * [BlankTextView].
 */
class ConnectionEvent<T : TextModel>(val kind: Int) : ViewProvider<T> {
    override fun createView(context: Context): BlankTextView<T> = BlankTextView(context)
}
