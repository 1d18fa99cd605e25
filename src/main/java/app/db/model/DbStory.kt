/*
 * Plain value record for one story, tied to its lesson through lessonId.
 */
package app.db.model

import app.course.StoryType

data class DbStory(
    val id: String,
    val lessonId: String,
    val type: StoryType,
    val titleSl: String,
    val titleTl: String,
    val subtitleSl: String,
    val subtitleTl: String,
    val passTime: Int,
    val listOrder: Int,
)
