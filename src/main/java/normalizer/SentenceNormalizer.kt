package normalizer

import androidx.core.text.parseAsHtml
import java.util.Locale

private val NOT_A_WORD_CHAR = Regex("[^\\p{L}\\p{N}' ]+")
private val SPACES = Regex("\\s+")

/**
 * The form of a sentence a recognizer's transcript is compared with: the plain text of its markup,
 * lower case, with punctuation turned into spaces and runs of spaces made one.
 */
fun normalizeSentence(sentence: String): String =
    sentence.parseAsHtml().toString()
        .lowercase(Locale.ROOT)
        .replace(NOT_A_WORD_CHAR, " ")
        .replace(SPACES, " ")
        .trim()
