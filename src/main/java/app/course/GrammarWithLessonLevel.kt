package app.course

/**
 * Grammar with its lesson and level information resolved.
 */
data class GrammarWithLessonLevel(
    // Grammar fields
    val grammarId: String,
    val lessonId: String,
    val storyId: String,
    val itemId: String,
    val grammarTitleSl: String,
    val grammarTitleTl: String,
    val keywords: String?,
    // Lesson fields
    val lessonTitleSl: String,
    val lessonTitleTl: String,
    // Level fields
    val levelId: String,
    val levelTitleSl: String,
    val levelTitleTl: String
)
