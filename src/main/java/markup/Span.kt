/*
 * Turns a span element's class name and inline style string into Android spans over start..end of
 * an Editable. A known class name is mapped to a shared style object that sets its own spans. The
 * style string is then parsed into an optional color, background, font size and font weight, and
 * each one found becomes its own span.
 */
package markup

import app.font.FontWeight
import app.span.FontWeightSpan
import node.MarkupNode

import android.content.Context
import android.graphics.Color
import android.text.Editable
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.BackgroundColorSpan
import android.text.style.ForegroundColorSpan
import android.util.TypedValue

import kotlin.math.roundToInt

data class Span(val className: String?, val style: String?) : MarkupNode("span", 3) {
    override fun apply(context: Context, sb: Editable, start: Int, end: Int) {
        // A null or unlisted class name gives null, which leaves only the inline style to apply.
        val byClassName = when(this.className) {
            "word" -> WordClass
            "blank" -> BlankStyle
            "missed-blank" -> MissedBlankStyle
            "translation" -> TranslationClass
            "highlight" -> HighlightStyle
            "sup-phonetic" -> SupPhoneticClass
            "similarity-matched" -> SimilarityMatchedStyle
            "similarity-mismatched" -> SimilarityMismatchedStyle
            "similarity-unmatched" -> SimilarityUnmatchedStyle
            "compose-matched" -> ComposeMatchedStyle
            "compose-mismatched" -> ComposeMismatchedStyle
            "compose-missed" -> ComposeMissedStyle
            else -> null
        }

        byClassName?.apply(context, sb, start, end)
        // Inline CSS declarations separated by ';'; a later declaration of the same property replaces the earlier one
        val styles = this.style?.takeIf { !it.isBlank() }?.let { declarations ->
            var color: Int? = null
            var backgroundColor: Int? = null
            var fontSize: FontSize? = null
            var fontWeight: Int? = null
            // Dropping empty pieces tolerates trailing or doubled ';', as in "color:red;;".
            for (declaration in declarations.split(';').map { it.trim() }.filter { it.isNotEmpty() }) {
                val colonIndex = declaration.indexOf(':')
                // Declarations without a colon, or with an empty name such as ":red", are skipped.
                // The when ignores property names it does not list.
                if (colonIndex > 0) {
                    val key = declaration.take(colonIndex).trim().lowercase()
                    val valueStr = declaration.substring(colonIndex + 1).trim()
                    // A value that fails to parse sets its property to null, so an invalid later
                    // declaration clears a valid earlier one. Font-weight keywords map to
                    // FontWeight values; any other weight must be an integer such as "600".
                    when (key) {
                        "color" -> color = runCatching { Color.parseColor(valueStr) }.getOrNull()
                        "background-color", "background" -> backgroundColor = runCatching { Color.parseColor(valueStr) }.getOrNull()
                        "font-size" -> fontSize = valueStr.trim().lowercase().let { v -> when {
                            // "12px" gives FontSize(COMPLEX_UNIT_PX, 12f) and a bare "14" defaults
                            // to sp. An unknown suffix such as "em" fails to parse and gives null.
                            v.endsWith("sp") -> v.removeSuffix("sp").toFloatOrNull()?.let { FontSize(TypedValue.COMPLEX_UNIT_SP, it) }
                            v.endsWith("px") -> v.removeSuffix("px").toFloatOrNull()?.let { FontSize(TypedValue.COMPLEX_UNIT_PX, it) }
                            v.endsWith("pt") -> v.removeSuffix("pt").toFloatOrNull()?.let { FontSize(TypedValue.COMPLEX_UNIT_PT, it) }
                            v.endsWith("dp") -> v.removeSuffix("dp").toFloatOrNull()?.let { FontSize(TypedValue.COMPLEX_UNIT_DIP, it) }
                            else -> v.toFloatOrNull()?.let { FontSize(TypedValue.COMPLEX_UNIT_SP, it) }
                        } }
                        "font-weight" -> fontWeight = when (valueStr.lowercase()) {
                            "bold" -> FontWeight.BOLD.value
                            "bolder" -> FontWeight.EXTRA_BOLD.value
                            "normal" -> FontWeight.REGULAR.value
                            "lighter" -> FontWeight.LIGHT.value
                            else -> valueStr.toIntOrNull()
                        }
                    }
                }
            }
            CssStyle(color, backgroundColor, fontSize, fontWeight)
        }

        styles?.let {
            it.color?.let { sb.setSpan(ForegroundColorSpan(it), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) }
            it.background?.let { sb.setSpan(BackgroundColorSpan(it), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) }
            // AbsoluteSizeSpan takes pixels, so the size is converted with the display metrics and
            // rounded; 10dp at density 2.0 gives 20.
            it.fontSize?.let { sb.setSpan(AbsoluteSizeSpan(TypedValue.applyDimension(it.unit, it.value, context.resources.displayMetrics).roundToInt()), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) }
            it.fontWeight?.let { sb.setSpan(FontWeightSpan(context, it), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) }
        }
    }
}
