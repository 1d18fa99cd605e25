/*
 * Builds a SpannableStringBuilder from the result of toSpannedWithGetter, then applies each
 * decorator of each list in argument order to that same builder, so later decorators see earlier
 * changes.
 */
package app.sound2

import android.content.Context
import android.text.SpannableStringBuilder
import app.challenge.SpanDecorator
import markup.toSpannedWithGetter

fun String.applySpans(context: Context, vararg lists: List<SpanDecorator>): SpannableStringBuilder {
  return SpannableStringBuilder(toSpannedWithGetter(context, null)).also { ssb ->
    lists.forEach {
      it.forEach { span ->
        span.decorate(context, ssb)
      }
    }
  }
}
