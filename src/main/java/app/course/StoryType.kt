/*
 * Enumerates story kinds, each paired with the string that fromValue compares against.
 */
package app.course

enum class StoryType(val value: String) {
    UNKNOWN(""),
    VOCABULARY("Vocabulary"),
    CONVERSATION("Conversation"),
    GRAMMAR("Grammar"),
    KNOW_MORE("KnowMore"),
    SPEAKING("Speaking"),
    LISTENING("Listening"),
    VOCAB_REVIEW("VocabReview"),
    SHORT_STORY("ShortStory"),
    ;

    companion object {
        // Case-insensitive lookup; unmatched values fall back to UNKNOWN
        fun fromValue(value: String): StoryType {
            // Returns the first entry in declaration order whose value matches, so "vocabreview"
            // gives VOCAB_REVIEW and "Vocab" gives UNKNOWN.
            return entries.find { it.value.equals(value, true) } ?: UNKNOWN
        }
    }
}
