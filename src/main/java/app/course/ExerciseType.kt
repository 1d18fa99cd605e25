/*
 * Maps exercise type strings to enum entries and flags which of them count as practice.
 */
package app.course

enum class ExerciseType(val value: String) {
    UNKNOWN(""),
    PRACTICE_V1("practice_v1"),
    VOCABULARY_V1("vocabulary_v1"),
    REVIEW_V1("review_v1"),
    CONVERSATION("Conversation"),
    SHORT_STORY("ShortStory"),
    /**
     * Matched by the string AnimationLearning, so a lookup of "grammar" falls back to UNKNOWN.
     */
    GRAMMAR("AnimationLearning"),
    CONVERSATION_PRACTICE("ConversationPractice"),
    SPEAKING("Speaking")
    ;

    /**
     * True only for PRACTICE_V1, VOCABULARY_V1, CONVERSATION_PRACTICE and SPEAKING; every other
     * entry, UNKNOWN included, gives false.
     */
    val isPractice: Boolean
        get() =
            when (this) {
                PRACTICE_V1 -> true
                VOCABULARY_V1 -> true
                CONVERSATION_PRACTICE -> true
                SPEAKING -> true
                else -> false
            }

    companion object {
        // Case-insensitive lookup; unmatched values fall back to UNKNOWN
        fun fromValue(value: String): ExerciseType {
            return ExerciseType.entries.find { it.value.equals(value, true) }
                ?: UNKNOWN
        }
    }
}
