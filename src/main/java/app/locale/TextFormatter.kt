package app.locale

/**
 * Locale-aware text: digits are written in the script of the language.
 */
object TextFormatter {

    /** ASCII digits become Persian digits for PERSIAN and Arabic-Indic digits for ARABIC. */
    @JvmStatic
    fun localize(text: String, language: Language): String {
        val zero = when (language) {
            Language.PERSIAN -> '\u06f0'
            Language.ARABIC -> '\u0660'
            else -> return text
        }
        val chars = text.toCharArray()
        for (i in chars.indices) {
            if (chars[i] in '0'..'9') chars[i] = zero + (chars[i] - '0')
        }
        return String(chars)
    }
}
