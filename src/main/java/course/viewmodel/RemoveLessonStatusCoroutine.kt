/*
 * Deletes the progress stored under the given lesson's id through progressRepository.
 */
package course.viewmodel

import app.course.Lesson

suspend fun CourseViewModel.removeLessonStatusCoroutine(lessonStatus: Lesson) {
    progressRepository.deleteProgress(lessonStatus.id)
}
