/*
 * Marks a place within a course; any deeper part left unset defaults to null.
 */
package app.course

data class CoursePosition(
    val course: String,
    val level: Level? = null,
    val lesson: Lesson? = null,
    val story: Story? = null,
    val item: Item? = null
)
