package content.course.domain

/**
 * Represents a snapshot of changes for a course.
 *
 *
 * @property courseId The ID of the course.
 * @property changedLevels The set of levels that have been changed.
 * @property changedLessons The set of lessons that have been changed.
 * @property itemsChanged True if the changes include item-level changes, otherwise false.
 */
data class CourseChange(
    val courseId: String,
    val changedLevels: Set<String>,
    val changedLessons: Set<String>,
    val itemsChanged: Boolean,
) {
    /**
     * Merges the current change instance with another instance.
     *
     * @param other The change instance to merge with the current instance.
     * @return A new CourseChange instance that represents the merged changes.
     * @throws IllegalArgumentException if the course IDs of the two instances are not the same.
     */
    infix fun merge(other: CourseChange): CourseChange {
        // Changes for different courses cannot be combined, so the merge fails fast instead of
        // mixing IDs.
        require(courseId == other.courseId) {
            "Cannot merge changes for different courses: $courseId and ${other.courseId}"
        }
        // Sets are unioned, so duplicates collapse: levels {a} merged with {a, b} gives {a, b}.
        // itemsChanged stays true once either side has it.
        return CourseChange(
            courseId = courseId,
            changedLevels = other.changedLevels + changedLevels,
            changedLessons = other.changedLessons + changedLessons,
            itemsChanged = itemsChanged || other.itemsChanged,
        )
    }
}
