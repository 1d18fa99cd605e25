/*
 * Downloads one lesson's data for the current course, saves it through saveLessons and returns the
 * lesson's zipFile. It returns null without fetching while fetchMutex is locked, or when the
 * course row or the lesson row is missing locally. Once past the first lock check, activeRequests
 * stays raised until the call ends.
 */
package content.course.data

import app.message.FileInfo
import logging.AppLog

suspend fun ContentRepositoryImpl.syncLessonData(targetId: String): FileInfo? {
    if (fetchMutex.isLocked) {
        return null
    }
    activeRequests.incrementAndGet()
    val startTime = System.currentTimeMillis()
    val courseId = preferences.getCurrentCourseId()
    try {
        // The lock is checked again after raising activeRequests, since the mutex may have been
        // taken in between.
        if (fetchMutex.isLocked) {
            return null
        }
        val course = database.lessonDao().findById(courseId)
        if (course == null) {
            AppLog.log("a", "Course context matching '${courseId}' was not found in local DB.")
            return null
        }
        if (database.bookmarkDao().findItem(targetId) == null) {
            AppLog.log("a", "Lesson target '${targetId}' was not found in local DB.")
            return null
        }
        val dataset = course.dataset
        AppLog.log("a", "Fetching lesson data, lessonId=${targetId}, dataset=${dataset}")
        val result = webService.execute(
            webService.api.getLessonData(courseId, dataset, targetId)
        )
        // A failed request throws its error, and the finally block still lowers activeRequests.
        if (!result.success) {
            throw result.error
        }
        val lessonData = result.data!!
        val list = listOf(lessonData)
        saveLessons(courseId, list, true)
        val elapsed = System.currentTimeMillis() - startTime
        AppLog.log("a", "Fetch lesson data completed: lessonId=${targetId}, elapsed=${elapsed} ms")
        return lessonData.zipFile
    } finally {
        activeRequests.decrementAndGet()
    }
}
