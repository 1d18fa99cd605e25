/*
 * Hooks into HTML parsing when the root tag opens. It keeps the output text and replaces the
 * parser's content handler with a SpanContentHandler. The deque holds open SpanMarkers between
 * start and end events.
 */
package markup

import android.content.Context
import android.text.Editable
import android.text.Html
import node.MarkupNode
import org.xml.sax.XMLReader

class SpanTagHandler(val context: Context) : Html.TagHandler {
    private var handler: SpanContentHandler? = null

    /**
     * Only this class sets the output, and it is read by SpanContentHandler.
     */
    var output: Editable? = null
        private set

    val spans = ArrayDeque<Any>()

    override fun handleTag(
        opening: Boolean,
        tag: String,
        output: Editable,
        xmlReader: XMLReader,
    ) {
        if (tag == "root" && opening) {
            this.output = output
            // The null check means the content handler is wrapped once, even if another root tag
            // opens.
            if (handler == null) {
                handler = SpanContentHandler(xmlReader.contentHandler, this)
                xmlReader.contentHandler = handler
            }
        }
    }

    /**
     * Object placed in the text as a mark span, carrying the node that is applied when its tag
     * closes.
     */
    class SpanMarker(val span: MarkupNode)
}
