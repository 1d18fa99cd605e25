/*
 * Holds a lesson within a level, with its LessonType, number and listOrder.
 */
package app.course

data class Lesson(
    val id: String,
    val levelId: String,
    val type: LessonType,
    val titleSl: String,
    val titleTl: String,
    val number: Int,
    val isFree: Boolean,
    val listOrder: Int
)
