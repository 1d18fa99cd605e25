package app.locale

/** Writes the digits of a text or number in the script of a language (Persian digits by default). */
object TextFormatter {

    @JvmStatic
    @JvmOverloads
    fun format(value: Any?, language: Language? = LocaleConfig.DEFAULT_LANGUAGE): String =
        localize(value?.toString(), language)

    @JvmStatic
    fun localize(text: String?, language: Language?): String {
        if (text == null) return ""
        val zero = when (language ?: LocaleConfig.DEFAULT_LANGUAGE) {
            Language.PERSIAN -> '\u06F0'
            Language.ARABIC -> '\u0660'
            else -> return text
        }
        val out = StringBuilder(text.length)
        for (ch in text) {
            out.append(if (ch in '0'..'9') zero + (ch - '0') else ch)
        }
        return out.toString()
    }

    @JvmStatic
    fun formatNumber(number: Number): String = format(number)

    /** Localized text that starts with a right-to-left mark, so it lays out right to left. */
    @JvmStatic
    fun formatRtl(text: String?, language: Language?): String = "\u200F" + localize(text, language)

    @JvmStatic
    fun application(value: Any?, language: Language?): String = format(value, language)
}
