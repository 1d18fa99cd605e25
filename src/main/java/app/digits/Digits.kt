package app.digits

/**
 * The same text with Persian and Arabic-Indic digits written as ASCII digits, e.g. "۰۹۱۲" becomes
 * "0912"; every other character stays as it is.
 */
fun String.normalizeDigits(): String = buildString(length) {
    for (ch in this@normalizeDigits) {
        append(
            when (ch) {
                in '\u06F0'..'\u06F9' -> '0' + (ch - '\u06F0')
                in '\u0660'..'\u0669' -> '0' + (ch - '\u0660')
                else -> ch
            }
        )
    }
}
