/*
 * Fetches lesson data from the web service for a list of lesson ids at the same time and returns
 * whatever arrived. FetchLessonsParallel puts a 5-second limit on the whole run. Inside it,
 * TimedLessonFetch opens a coroutine scope, LessonFetchLauncher launches and joins one job per id,
 * LessonFetchItem gives each request 2 seconds, and LessonDataLoader makes the call. All jobs add
 * to one shared list, so the returned order follows completion rather than id order.
 */
package content.course.data

import app.api.LessonData
import ir.caldenix.logger.common.EventLogger as CommonLogger
import java.util.Collections
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import logging.AppLog

internal class FetchLessonsParallel(
    private val lessonIds: List<String>,
    private val logEnabled: Boolean,
    private val courseId: String,
    private val dataset: String,
    private val levelId: String,
    private val repository: ContentRepositoryImpl
) {
    suspend operator fun invoke(): List<LessonData> {
        AppLog.log(TAG, "Fetching lesson data in parallel: count=${lessonIds.size}")
        val startTime = System.currentTimeMillis()
        // The list is synchronized because concurrent jobs may add at the same moment; results
        // added before the outer limit fires are kept even if other jobs are cancelled.
        val lessons = Collections.synchronizedList(mutableListOf<LessonData>())
        // The inner block returns false when it finishes; a null result means the time limit was hit.
        val timedOut = withTimeoutOrNull(5000) {
            TimedLessonFetch(lessonIds, lessons, repository, courseId, dataset)()
        } ?: true
        val duration = System.currentTimeMillis() - startTime
        // The success count is the number of items collected, so with 10 ids and 7 arriving in
        // time the log shows 7/10.
        AppLog.log(TAG, "Lessons data fetch completed: ${lessons.size}/${lessonIds.size}, duration=$duration ms")
        if (logEnabled) {
            CommonLogger.logLessonsFetch(
                courseId = courseId,
                levelId = levelId,
                total = lessonIds.size,
                success = lessons.size,
                durationMs = duration,
                timedOut = timedOut
            )
        }
        return lessons.toList()
    }

    private class TimedLessonFetch(
        private val lessonIds: List<String>,
        private val lessons: MutableList<LessonData>,
        private val repository: ContentRepositoryImpl,
        private val courseId: String,
        private val dataset: String
    ) {
        suspend operator fun invoke(): Boolean {
            coroutineScope {
                LessonFetchLauncher(lessonIds, lessons, repository, courseId, dataset)(this)
            }
            // This line is reached only after every launched job has finished, so false marks a
            // run that completed within the outer limit; the timeout path never gets here.
            return false
        }
    }

    private class LessonFetchLauncher(
        private val lessonIds: List<String>,
        private val lessons: MutableList<LessonData>,
        private val repository: ContentRepositoryImpl,
        private val courseId: String,
        private val dataset: String
    ) {
        suspend operator fun invoke(scope: CoroutineScope) {
            // All jobs are launched before any is joined, so the requests overlap; an empty id
            // list joins nothing and returns at once.
            lessonIds.map { lessonId ->
                scope.launch {
                    LessonFetchItem(lessons, lessonId, repository, courseId, dataset)()
                }
            }.joinAll()
        }
    }

    private class LessonFetchItem(
        private val lessons: MutableList<LessonData>,
        private val lessonId: String,
        private val repository: ContentRepositoryImpl,
        private val courseId: String,
        private val dataset: String
    ) {
        suspend operator fun invoke() {
            // Each request has its own 2-second limit, so a slow one is dropped without cancelling
            // the others.
            val lessonData = withTimeoutOrNull(2000) {
                LessonDataLoader(repository, courseId, dataset, lessonId)()
            }
            if (lessonData != null) {
                lessons.add(lessonData)
            } else {
                AppLog.log(TAG, "Lesson data fetch skipped: lessonId=$lessonId")
            }
        }
    }

    private class LessonDataLoader(
        private val repository: ContentRepositoryImpl,
        private val courseId: String,
        private val dataset: String,
        private val lessonId: String
    ) {
        suspend operator fun invoke(): LessonData? {
            val ws = repository.webService
            val result = ws.request(ws.api.getLessonData(
                courseId = courseId,
                datasetName = dataset,
                lessonUid = lessonId
            ))
            // A failed request yields null, which LessonFetchItem treats like a timeout: the
            // lesson is skipped and only logged.
            return if (result.isSuccess) result.data else null
        }
    }

    companion object {
        private const val TAG = "a"
    }
}
