package app.course

enum class LessonType(val value: String) {
    MAIN("Main"),
    REVIEW("Review"),
    ;

    companion object {
        // Case-insensitive lookup; unmatched values fall back to MAIN
        fun fromValue(value: String): LessonType {
            // Anything other than "Review" in any case, including empty text, becomes MAIN.
            return entries.find { it.value.equals(value, true) } ?: MAIN
        }
    }
}
