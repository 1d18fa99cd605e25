/*
 * Asks the server whether the current course needs a sync and, if so, sets syncingState to true
 * without running the sync itself. Concurrent checks take turns on checkMutex.
 */
package content.course.data

import kotlinx.coroutines.sync.withLock
import app.image.loader.DateUtils2

internal suspend fun ContentRepositoryImpl.checkSyncCoroutine() {
    checkMutex.withLock {
        // A sync that is already running, or one already flagged by an earlier check, makes this
        // check a no-op.
        if (syncingState.value) return@withLock
        try {
            val courseId = preferences.getCurrentCourseId()
            val dbCourse = database.lessonDao().findById(courseId)
            val dataset = dbCourse?.dataset
            val lastUpdatedAt = dbCourse?.syncAt ?: DateUtils2.baseDate()
            val formattedDate = webService.dateFormat.format(lastUpdatedAt)
            val supportedVersions = ContentApiVersion.getSupportedVersions()
            val result = webService.execute(
                webService.api.checkCourseSync(courseId, dataset ?: "", formattedDate, supportedVersions)
            )
            if (result.isSuccessful && result.data?.syncRequired == true) syncingState.emit(true)
        } catch (_: Exception) {
            // Silently ignored.
        }
    }
}
