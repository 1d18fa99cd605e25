/*
 * Parses an HTML string into styled text, with SpanTagHandler turning custom tags into spans.
 */
package markup

import android.content.Context
import android.text.Html
import android.text.Spanned
import androidx.core.text.HtmlCompat

fun String.toSpanned(context: Context): Spanned = toSpannedWithGetter(context, null)

fun String.toSpannedWithGetter(
    context: Context,
    getter: Html.ImageGetter? = null,
): Spanned {
    // The root wrapper gives SpanTagHandler an opening tag on which it can hook the parser before
    // any content arrives.
    val input = "<root>$this</root>"
    return HtmlCompat.fromHtml(
        input,
        HtmlCompat.FROM_HTML_MODE_COMPACT,
        getter,
        SpanTagHandler(context),
    )
}
