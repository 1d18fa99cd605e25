/*
 * Downloads every listed lesson concurrently on Dispatchers.IO, each inside a permit of the shared
 * semaphore. A lesson whose file already exists and is non-empty is skipped but still counted. A
 * shared atomic counter turns finished lessons into the percentage written to state. An encrypted
 * lesson is decrypted after a successful download. Any failure is thrown, which makes awaitAll
 * fail.
 */
package app.download

import app.course.Resource
import ir.caldenix.R
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.sync.withPermit

internal class LessonsDownloadAll(private val lessons: List<Resource>, private val resources: LessonResources) {

    suspend fun run(scope: CoroutineScope): List<Unit> {
        // An empty list maps to no tasks, so this zero is never used as a divisor.
        val totalLessons = lessons.size
        val processed = AtomicInteger(0)

        return lessons.map { lesson ->
            scope.async(context = Dispatchers.IO) {
                resources.downloadSemaphore.withPermit {
                    // A zero-length file counts as missing and is downloaded again.
                    if (resources.file(lesson.id).run { exists() && length() > 0 }) {
                        val processedCount = processed.incrementAndGet()
                        // Integer percentage: 3 of 8 lessons done gives 300 / 8 = 37.
                        resources.state.value = ResourceState.DownloadingState((processedCount * 100) / totalLessons)
                        return@async
                    }

                    resources.download(lesson) { }.run {
                        if (isSuccess && lesson.encrypted) {
                            val isSuccess = resources.decryptFile(lesson.id)

                            if (!isSuccess) throw IllegalStateException(LessonResources.context.getString(R.string.msg_file_decryption_failed))
                        }

                        // A failed download rethrows here, so the counter only advances for
                        // lessons that succeeded.
                        getOrThrow()

                        val processedCount = processed.incrementAndGet()
                        resources.state.value = ResourceState.DownloadingState((processedCount * 100) / totalLessons)
                    }
                }
            }
        }.awaitAll()
    }
}
