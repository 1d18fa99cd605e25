package adapter

import android.content.Context

import java.util.Locale
import java.util.regex.Pattern

/** Common utility functions. */

object CommonUtils {

    @JvmStatic
    fun String.containsLetter() = any {
        // Any character with a code of 128 or above counts as a letter, so "€" returns true.
        it.code >= 128 || it.isLetter()
    }

    /**
     * Compares a user-provided [input] to the expected [answer].
     * <p/>
     * Both strings are normalized: whitespace characters become spaces, whitespace before some
     * punctuation marks and after quotes is removed, apostrophe variants are unified, and the result
     * is lower-cased and trimmed. The comparison ignores case and punctuation of the answer that is
     * missing from the input.
     */
    @JvmStatic
    fun matchesAnswer(answer: String, input: String): Boolean {
        // For example, 'He said ,  " hi"' becomes 'he said," hi"' before the quote rule drops the
        // space after the quote.
        val targetNormalized = answer.replace(Pattern.compile("\\s").toRegex(), " ")
            .replace(Pattern.compile("\\s+(?=[.,?!\"])").toRegex(), "")
            .replace(Pattern.compile("(\")\\s+").toRegex(), "$1")
            .replace(Pattern.compile("['`´]").toRegex(), "'")
            .lowercase(Locale.getDefault()).trim { it <= ' ' }
        val inputNormalized = input.replace(Pattern.compile("\\s").toRegex(), " ")
            .replace(Pattern.compile("\\s+(?=[.,?!\"])").toRegex(), "")
            .replace(Pattern.compile("(\")\\s+").toRegex(), "$1")
            .replace(Pattern.compile("['`´]").toRegex(), "'")
            .lowercase(Locale.getDefault()).trim { it <= ' ' }

        // First check: a case-insensitive exact match.
        if (targetNormalized.equals(inputNormalized, ignoreCase = true)) {
            return true
        }
        // Second check: the answer with ASCII punctuation removed, so "hi, there" accepts "hi
        // there".
        val normalizedWithoutPunctuation = targetNormalized
            .replace(Pattern.compile("\\p{Punct}").toRegex(), "")
        if (normalizedWithoutPunctuation == inputNormalized) {
            return true
        }
        // Last check: non-letter, non-digit answer characters may be skipped, and a mismatch is
        // tolerated only when the input character is whitespace. So "well-known" accepts "well
        // known", and "don't" accepts "dont".
        var strPos = 0
        var patternPos = 0
        while (strPos < targetNormalized.length && patternPos < inputNormalized.length) {
            val c1 = targetNormalized[strPos]
            val c2 = inputNormalized[patternPos]
            if (c1 == c2) {
                strPos++
            } else if (!Character.isLetterOrDigit(c1)) {
                strPos++
                continue
            } else if (!Character.isWhitespace(c2)) {
                return false
            }
            patternPos++
        }
        // Trailing punctuation in the answer is allowed. Both strings must be fully consumed.
        while (strPos < targetNormalized.length && !Character.isLetterOrDigit(targetNormalized[strPos])) {
            strPos++
        }
        return strPos == targetNormalized.length && patternPos == inputNormalized.length
    }

    /** Require that an argument is non-negative, throwing an [IllegalArgumentException] if negative. */
    @JvmStatic
    fun requireNonNegative(value: Int, name: String?) {
        if (value < 0) {
            throw IllegalArgumentException("$name cannot be negative but was: $value")
        }
    }

    /** Gets dimension in pixels */
    @JvmStatic
    fun getDimenPx(c: Context, dimen: Int) = c.resources.getDimensionPixelSize(dimen)

    /** String encode bytearray ke hex */
    @JvmStatic
    fun toHex(ba: ByteArray): String {
        val sb = StringBuilder()
        for (i in ba.indices) {
            // Pads the high nibble, so 0x0A becomes "0A" and -1 becomes "FF".
            if ((ba[i].toInt() and 0xf0) == 0) {
                sb.append("0")
            }
            sb.append(Integer.toHexString(0xFF and ba[i].toInt()))
        }
        return sb.toString().uppercase(Locale.ENGLISH)
    }

    /** String decode ke bytes array */
    @JvmStatic
    fun fromHex(str: String): ByteArray {
        val l = str.length
        // Odd lengths are rejected, so "0a1" fails.
        require(0 == l % 2) { "purported base16 string has odd number of characters" }
        val output = ByteArray(l / 2)
        var i = 0
        while (i < l) {
            val c1 = str[i]
            val c2 = str[i + 1]
            // Accepts both upper and lower case. For example, "0aFF" gives bytes 10 and -1.
            val d1 = Character.digit(c1, 16)
            val d2 = Character.digit(c2, 16)
            require(!(-1 == d1 || -1 == d2)) { "purported base16 string has illegal char" }
            output[i / 2] = (d1 * 16 + d2).toByte()
            i += 2
        }
        return output
    }

}
