/*
 * Sits in front of the HTML converter's SAX handler and turns custom tags into markup nodes. On a
 * start tag it builds a node, pushes a SpanMarker onto the tag handler's shared deque and pins it
 * as a zero-width mark at the current end of the output. On an end tag it finds the newest marker
 * whose node name matches, removes it and lets the node style the text written in between. Every
 * event is then passed to the wrapped handler, so normal HTML conversion goes on.
 */
package markup

import android.text.Spanned
import markup.SpanTagHandler.SpanMarker
import org.xml.sax.Attributes
import org.xml.sax.ContentHandler
import org.xml.sax.helpers.AttributesImpl
import node.MarkupNode

class SpanContentHandler(
    private val wrapped: ContentHandler,
    private val tagHandler: SpanTagHandler,
) :
    ContentHandler by wrapped {
    override fun startElement(
        uri: String,
        localName: String,
        qName: String,
        atts: Attributes,
    ) {
        // Tags are lowercased so that matching on start and end events ignores case.
        val tag = localName.lowercase()

        // The output stays null until the root tag is seen, and until then events only reach the
        // wrapped handler.
        tagHandler.output?.let { text ->
            val attributes = AttributesImpl(atts)
            var span: MarkupNode? = null

            when (tag) {
                "span" -> {
                    val styleClass = attributes.getValue("class")
                    val style = attributes.getValue("style")
                    span = Span(styleClass, style)
                }
                "highlight" -> span = HighlightSpan.instance
                "blank" -> {
                    val answer = attributes.getValue("answer")
                    // A blank without an answer attribute gets no node, so no marker is recorded
                    // for it.
                    if (answer != null) {
                        span = BlankSpan(answer)
                    }
                }
                "word" -> span = Word
                "new_word" -> {
                    val word = attributes.getValue("vocab")
                    if (word != null) {
                        span = NewWordSpan(word)
                    }
                }
            }

            // A marker is recorded only for recognised tags; any other tag is passed on unchanged.
            span?.also { markup ->
                val marker = SpanMarker(markup)
                tagHandler.spans.addLast(marker)
                // A zero-length SPAN_MARK_MARK span stays before text appended at its position, so
                // its start keeps the element's opening offset.
                text.setSpan(marker, text.length, text.length, Spanned.SPAN_MARK_MARK)
            }
        }
        // The mark is placed before forwarding, so it comes before any text the converter writes
        // for this element.
        wrapped.startElement(uri, localName, qName, atts)
    }

    @Suppress("NAME_SHADOWING")
    override fun endElement(
        uri: String,
        localName: String,
        qName: String,
    ) {
        val tag = localName.lowercase()

        // The shared deque is the one the start events filled, which ties each end tag to earlier
        // marks.
        tagHandler.output?.let { text ->

            val spans = tagHandler.spans

            // Innermost open marker for this tag
            val marker =
                spans.foldRight(null) { span: Any?, acc: Any? ->
                    if (acc == null &&
                        span is SpanMarker &&
                        (span.span.name as String) == tag
                    ) {
                        // foldRight visits from the newest entry backwards, and the acc == null
                        // check keeps the first hit, so nested tags of the same name close
                        // last-opened first.
                        span
                    } else {
                        acc
                    }
                }

            if (marker is SpanMarker) {
                // For example, a mark set when the output was 4 long, with the output now 9 long,
                // gives the node the range 4 to 9.
                val start = text.getSpanStart(marker)
                val end = text.length

                // Both the mark and its deque entry are dropped, so a later end tag cannot match
                // this element again.
                text.removeSpan(marker)
                spans.remove(marker)

                // The node applies its spans before the wrapped end handler runs, so the range
                // covers only the text written before this close event.
                marker.span.apply(tagHandler.context, text, start, end)
            }
        }
        wrapped.endElement(uri, localName, qName)
    }
}
