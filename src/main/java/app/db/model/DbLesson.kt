/*
 * Plain value record for one lesson, tied to its level through levelId.
 */
package app.db.model

import app.course.LessonType

data class DbLesson(
    val id: String,
    val levelId: String,
    val type: LessonType,
    val titleSl: String,
    val titleTl: String,
    val number: Int,
    val isFree: Boolean,
    val listOrder: Int,
)
