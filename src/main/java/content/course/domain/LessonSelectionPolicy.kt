package content.course.domain

/**
 * Lesson-choosing strategy that CourseService.syncCourse receives: the ids of the lessons whose
 * data is fetched after a course sync.
 */
interface LessonSelectionPolicy {
    suspend fun selectLessons(courseId: String): List<String>
}
