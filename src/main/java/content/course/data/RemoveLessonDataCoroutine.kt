/*
 * Deletes a lesson's quiz items in one Room transaction while holding the repository's syncMutex,
 * so other code guarded by that lock cannot interleave with these steps or the logged deletion.
 */
package content.course.data

import androidx.room.withTransaction
import logging.AppLog
import kotlinx.coroutines.sync.withLock

class RemoveLessonDataCoroutine(
    private val repositoryImpl: ContentRepositoryImpl,
    private val lessonId: String
) {
    suspend fun run() {
        repositoryImpl.syncMutex.withLock {
            repositoryImpl.database.withTransaction {
                repositoryImpl.database.quizDao().deleteItemsByIds(lessonId)
                repositoryImpl.database.progressDao().getIdsSuspend(lessonId)
                AppLog.debug("a", "Lesson data deleted: $lessonId")
            }
        }
    }
}
