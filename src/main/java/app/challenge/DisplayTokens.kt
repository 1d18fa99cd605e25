package app.challenge

import challenge.Answer

/**
 * Builds the HTML shown in the UI from display tokens, with blank tokens
 * wrapped in styled `<span>` tags. Token text is appended as is.
 */

/**
 * Merges each run of consecutive blank tokens into a single blank token.
 * Newline and plain tokens stay as they are and end a run.
 */
fun List<DisplayToken>.normalizeTokens(): List<DisplayToken> {
    if (isEmpty()) {
        return emptyList()
    }
    val result = ArrayList<DisplayToken>()
    // Adjacent blank texts are joined with no separator, e.g. blanks "a","b" then "c" become blank
    // "ab" then "c".
    val blankText = StringBuilder()
    for (token in this) {
        // Checked before isBlank, so a blank newline token still ends a run and stays a newline.
        if (token.isNewline) {
            flushBlank(blankText, result)
            result.add(token)
            continue
        }
        if (token.isBlank) {
            blankText.append(token.text)
            continue
        }
        flushBlank(blankText, result)
        result.add(token)
    }
    flushBlank(blankText, result)
    return result
}

/** Adds the collected blank text as one blank token and clears [builder]. */
fun flushBlank(builder: StringBuilder, tokens: ArrayList<DisplayToken>) {
    // A run made only of empty-text blanks adds no token, so those blanks disappear.
    if (builder.isNotEmpty()) {
        tokens.add(DisplayToken(builder.toString(), true))
        builder.setLength(0)
    }
}

// ── Blank rendering ──────────────────────────────────────────────────────────

/**
 * Render tokens as HTML with blank tokens replaced by styled `<span>` tags.
 *
 * - Correct fill (`filled == correct`) → `<span class="blank">word</span>`
 * - Incorrect or unfilled fill       → `<span class="missed-blank">word</span>`
 * - Plain tokens                     → text as is
 * - Newline tokens                   → `<br/>`
 *
 * The n-th blank token is matched with the entry of [filledBlanks] whose blank index is n.
 */
@Suppress("CyclomaticComplexMethod", "ReturnCount")
fun List<DisplayToken>.renderHtmlWithBlanks(filledBlanks: ArrayList<Answer.Tap.FilledBlank>): String {
    // Blank indices count merged blanks, so filledBlanks must be indexed after the same merging.
    val tokens = normalizeTokens()
    val out = StringBuilder()
    var blankIdx = 0
    for (token in tokens) {
        if (token.isNewline) {
            out.append("<br/>")
            continue
        }
        if (!token.isBlank) {
            out.append(token.text)
            continue
        }
        // With duplicate indices the first entry wins; an index with no entry renders as missed.
        val filled = filledBlanks.find { it.blankIndex == blankIdx }
        val css = when {
            filled == null -> "missed-blank"
            filled.selectedChoiceIndex == filled.correctChoiceIndex -> "blank"
            else -> "missed-blank"
        }
        out.append("<span class=\"").append(css).append("\">")
        out.append(token.text)
        out.append("</span>")
        // Only blank tokens advance the index.
        blankIdx++
    }
    return out.toString()
}

/**
 * Convert a [DisplayToken] list into display HTML, highlighting blank tokens
 * according to [correct].
 *
 * - `correct = true`  → `<span class="blank">`
 * - `correct = false` → `<span class="missed-blank">`
 *
 * Appends text as is and substitutes [correctAnswerText] into blank spans
 * when provided.
 */
@Suppress("ReturnCount")
fun List<DisplayToken>.renderMarkup(
    correct: Boolean = true,
    correctAnswerText: String? = null,
): String {
    val className = if (correct) "blank" else "missed-blank"
    val tokens = normalizeTokens()
    val out = StringBuilder()
    for (st in tokens) {
        if (st.isNewline) {
            out.append("<br/>")
            continue
        }
        if (!st.isBlank) {
            out.append(st.text)
            continue
        }
        // When given, the same correctAnswerText replaces every blank.
        val value = correctAnswerText ?: st.text
        out.append("<span class=\"").append(className).append("\">")
        out.append(value)
        out.append("</span>")
    }
    return out.toString()
}
