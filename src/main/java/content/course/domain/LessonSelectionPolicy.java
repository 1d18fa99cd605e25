package content.course.domain;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Lesson-choosing strategy that CourseService.syncCourse receives as its first argument.
 */
public interface LessonSelectionPolicy {
    Object selectLessons(String str, ContinuationImpl continuation);
}
