package node

import android.content.Context
import android.text.Editable

/**
 * One element of the lesson markup (`<span>`, `<blank>`, `<word>`, ...). The parser remembers
 * where the element starts and, at its end tag, lets the node set its spans over the range.
 */
abstract class MarkupNode(val name: Any, val kind: Int) {
    abstract fun apply(context: Context, output: Editable, start: Int, end: Int)
}
