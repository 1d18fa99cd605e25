/*
 * Maps content type strings to enum constants without regard to case.
 */
package app.model2

enum class ContentType(val value: String) {
    TEXT("text"),
    BLANK("blank"),
    NEW_WORD("new_word");

    companion object {
        @JvmStatic
        fun fromValue(value: String) = entries.firstOrNull {
            it.value.equals(value, ignoreCase = true)
        } ?: TEXT
    }
}
