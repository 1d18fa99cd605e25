/*
 * Holds a level of a course, tagged by levelTag and ordered by listOrder.
 */
package app.course

data class Level(
    val id: String,
    val courseId: String,
    val titleSl: String,
    val titleTl: String,
    val levelTag: String,
    val listOrder: Int
)
