/*
 * Flat record pairing a grammar entry with the ids and Sl and Tl titles of its lesson and level.
 */
package app.db.model

data class DbGrammarWithLessonLevel(
    val grammarId: String,
    val lessonId: String,
    val storyId: String,
    val itemId: String,
    val grammarTitleSl: String,
    val grammarTitleTl: String,
    val keywords: String?,
    val lessonTitleSl: String,
    val lessonTitleTl: String,
    val levelId: String,
    val levelTitleSl: String,
    val levelTitleTl: String
)
