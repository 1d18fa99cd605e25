/*
 * Gathers the level and lesson ids touched during one sync, plus an item-change flag, and copies
 * them into a CourseChange snapshot.
 */
package content.course.data

import content.course.domain.CourseChange

class CourseSyncState(val courseId: String) {
    val lessonIds = LinkedHashSet<String>()
    val itemIds = LinkedHashSet<String>()
    var dirty = false

    fun toSnapshot() = CourseChange(
        courseId = courseId,
        changedLevels = lessonIds.toSet(),
        changedLessons = itemIds.toSet(),
        itemsChanged = dirty
    )
}
