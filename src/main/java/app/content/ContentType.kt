package app.content

/** Kind of content a user status belongs to; [value] is its stored and JSON string (the DAO's SQL reads "Lesson"). */
enum class ContentType(val value: String) {
    LEVEL("Level"),
    LESSON("Lesson"),
    STORY("Story"),
    ITEM("Item");

    companion object {
        /** An unknown string throws IllegalArgumentException. */
        @JvmStatic
        fun fromValue(value: String?): ContentType = entries.firstOrNull { it.value.equals(value, ignoreCase = true) }
            ?: throw IllegalArgumentException("Unknown content type: $value")

        @JvmStatic
        fun parseContentType(value: String?): ContentType = fromValue(value)
    }
}
