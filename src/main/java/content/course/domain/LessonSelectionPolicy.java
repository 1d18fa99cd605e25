package content.course.domain;

/**
 * Lesson-choosing strategy that CourseService.syncCourse receives as its first argument.
 */
public interface LessonSelectionPolicy {
    Object selectLessons(String str, Cc.d_2 continuation);
}
