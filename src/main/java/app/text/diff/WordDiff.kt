package app.text.diff

import android.text.TextUtils
import java.text.BreakIterator
import java.util.Locale
import java.util.regex.Pattern

/**
 * Word-level comparison of texts.
 *
 * Blank and punctuation tokens are ignored.
 * */
object WordDiff {

    /**
     * Compares the differences between [input] and [answer] and returns
     * HTML coded content with styles from [styles] marked with ``<span class=*.*>``.
     *
     * @param input The input text.
     * @param answer The right answer.
     * @param styles The **class** style names to assign to the
     * marked results.
     * @return An HTML coded content.
     * */
    fun highlightChanges(input: String, answer: String, styles: HtmlStyles): String {

        val inputTokens: ArrayList<Token> = tokenize(input)
        val answerTokens: ArrayList<Token> = tokenize(answer)

        // maps matched answer token indices to input token indices
        val matchedTokenMapping = HashMap<Int, Int>(/* initialCapacity = */ inputTokens.size)

        var startIndex = 0

        // Each answer token is searched only after the last matched input position, so matches
        // keep their order. For example, answer "a b c" against input "c a b" matches a to 1 and b
        // to 2, and c stays missed.
        for ((indexOfToken, token) in answerTokens.withIndex()) {
            var inputTokenMatchIndex: Int? = null

            val subInputTokens = inputTokens.indices.drop(startIndex)
            for (i in subInputTokens) {
                // greedy: takes the first case-insensitive match at or after the current start index
                if (token.text.equals(other = inputTokens[i].text, ignoreCase = true)) {
                    inputTokenMatchIndex = i
                    break
                }
            }

            if (inputTokenMatchIndex != null) {
                matchedTokenMapping[indexOfToken] = inputTokenMatchIndex
                startIndex = inputTokenMatchIndex + 1
            }
            // Once all input tokens are consumed, no later answer token can match, so the rest
            // stay missed.
            if (startIndex >= inputTokens.size) break
        }

        var indexOfInputTokenInLastMatch = 0
        val markedElements: String = buildString {

            for (answerToken in answerTokens) {
                // Text between the previous token's end and this token, such as blanks or
                // punctuation, is copied unstyled.
                append(TextUtils.htmlEncode(answer.substring(indexOfInputTokenInLastMatch, answerToken.start)))

                // Token.index counts only kept tokens, so it equals the position in answerTokens
                // used as the mapping key.
                val tag: String = if (matchedTokenMapping.containsKey(answerToken.index)) {
                    styles.matched
                } else {
                    styles.missed
                }

                append("<span class=\"")
                append(tag)
                append("\">")
                indexOfInputTokenInLastMatch = answerToken.end
                append(TextUtils.htmlEncode(answer.substring(answerToken.start, indexOfInputTokenInLastMatch)))
                append("</span>")
            }

            // Trailing text after the last token, such as a final period, is appended unstyled.
            if (indexOfInputTokenInLastMatch < answer.length) {
                append(TextUtils.htmlEncode(answer.substring(startIndex = indexOfInputTokenInLastMatch)))
            }
        }

        return markedElements
    }

    /**
     * Splits [s] into words in string representation using [BreakIterator].
     *
     * @param s Some text input.
     * @return A rudimentary list of words/tokens.
     * */
    fun tokenize(s: String): ArrayList<Token> {
        val words: ArrayList<Token> = ArrayList()

        val wordIterator: BreakIterator = BreakIterator.getWordInstance(Locale.ENGLISH)
        wordIterator.setText(s)

        var currentBreakIndex: Int = wordIterator.first()
        var nextBreakIndex: Int = wordIterator.next()

        val punctuations = Pattern.compile("\\p{Punct}")

        var wordIndex = 0

        // every iteration consumes the text between two consecutive break positions
        while (nextBreakIndex != BreakIterator.DONE) {
            val word: String = s.substring(startIndex = currentBreakIndex, endIndex = nextBreakIndex)

            // \p{Punct} matches exactly one ASCII punctuation character, so only single-character
            // punctuation segments are dropped; longer or non-ASCII punctuation stays a token.
            if (!word.isBlank() && !punctuations.matcher(word).matches()) {
                val token = Token(
                    text = word,
                    index = wordIndex,
                    start = currentBreakIndex,
                    end = nextBreakIndex,
                )
                // Counts kept tokens only, so indices stay 0, 1, 2… without gaps.
                wordIndex += 1

                words += token
            }
            currentBreakIndex = nextBreakIndex
            nextBreakIndex = wordIterator.next()
        }

        return words
    }

    /**
     * A word of a text.
     *
     * [start] and [end] are positions in the tokenized text. Their raw text can
     * be accessed via [Token.text].
     *
     * @property index The index of this token in the token list.
     * */
    class Token(
        val text: String,
        val index: Int,
        val start: Int,
        val end: Int,
    )

    /**
     * The style class names for the HTML output of [highlightChanges].
     * */
    data class HtmlStyles(
        val matched: String = "similarity-matched",
        val missed: String = "similarity-unmatched",
        val mismatched: String = "similarity-mismatched",
    )
}
