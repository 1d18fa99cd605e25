/*
 * Serializable row of a grammar list section: the grammar's titles and keywords plus its story,
 * item and lesson ids and lesson titles.
 */
package course.viewmodel

data class GrammarUiModel(
    val grammarId: String,
    val grammarTitleSl: String,
    val grammarTitleTl: String,
    val keywords: String?,
    val storyId: String,
    val itemId: String,
    val lessonId: String,
    val lessonTitleSl: String,
    val lessonTitleTl: String,
) : java.io.Serializable
