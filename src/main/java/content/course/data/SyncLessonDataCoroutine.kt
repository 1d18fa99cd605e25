package content.course.data

import app.message.FileInfo
import kotlinx.coroutines.launch
import logging.AppLog

suspend fun ContentRepositoryImpl.syncLessonData(targetId: String): FileInfo? {
    if (fetchMutex.f()) {
        return null
    }
    // Every path after this increment passes through finally, which decrements it again.
    activeRequests.incrementAndGet()
    val startTime = System.currentTimeMillis()
    val courseId = session.getSession()
    try {
        if (fetchMutex.f()) {
            return null
        }
        val course = db.courseContextDao().findById(courseId)
        if (course == null) {
            AppLog.log("a", "Course context matching '${courseId}' was not found in local DB.")
            return null
        }
        if (db.lessonDao().findItem(targetId) == null) {
            AppLog.log("a", "Lesson target '${targetId}' was not found in local DB.")
            return null
        }
        val dataset = course.dataset
        AppLog.log("a", "Fetching lesson data, lessonId=${targetId}, dataset=${dataset}")
        val result = webService.execute(
            webService.api.getLessonData(courseId, dataset, targetId)
        )
        // A failed call rethrows its error, so callers get an exception rather than null.
        if (!result.success) {
            throw result.error!!
        }
        val lessonData = result.data!!
        val list = listOf(lessonData)
        val change = syncCourse(courseId, list, true)
        if (change.itemsChanged) {
            // Launched on appScope, so the reset is not awaited here and is not cancelled with
            // this call.
            appScope.launch(ioDispatcher) {
                resetContent()
            }
        }
        val elapsed = System.currentTimeMillis() - startTime
        AppLog.log("a", "Fetch lesson data completed: lessonId=${targetId}, elapsed=${elapsed} ms")
        return lessonData.zipFile
    } finally {
        activeRequests.decrementAndGet()
    }
}
