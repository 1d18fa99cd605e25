/*
 * Grammar entry linked to course, lesson, story and item, with optional keywords.
 */
package app.db.model

data class DbGrammar(
    val id: String,
    val courseId: String,
    val lessonId: String,
    val storyId: String,
    val itemId: String,
    val titleSl: String,
    val titleTl: String,
    val keywords: String?
)
