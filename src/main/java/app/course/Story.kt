/*
 * Holds a story tied to a lesson through lessonId, typed by StoryType, ordered by listOrder.
 */
package app.course

data class Story(
    val id: String,
    val lessonId: String,
    val type: StoryType,
    val titleSl: String,
    val titleTl: String,
    val subtitleSl: String,
    val subtitleTl: String,
    val passTime: Int,
    val listOrder: Int
)
