package app.download

import logging.AppLog

class LessonCheckCoroutine(private val resources: LessonResources) {

    suspend fun check(): ResourceState {
        AppLog.debug("LessonResources", "checkInternal, lessonId=${resources.lessonId}")
        val currentState = resources.currentState()
        val response = resources.courseService.saveReview(resources.lessonId)
        // An empty saveReview result makes the lesson unavailable before any quiz is checked.
        if (response.isEmpty()) {
            AppLog.debug("LessonResources", "Stories is Empty, lessonId=${resources.lessonId}")
            return ResourceState.UnavailableState.INSTANCE
        }

        // Count the listed quizzes that already have a local file
        var currentExistingQuizzes = 0
        val quizIds = resources.courseService.fetchQuiz(resources.lessonId)
        quizIds.forEach {
            if (resources.lessonFile(it).exists()) {
                currentExistingQuizzes ++
            }
        }

        // Delete cached files that are no longer listed
        val cacheFiles = resources.dir.listFiles()
        // Cleanup runs only when the directory holds more files than the quizzes counted. It
        // deletes any file whose name is not a listed quiz id.
        if (cacheFiles != null && cacheFiles.size > currentExistingQuizzes) {
            cacheFiles.forEach { file ->
                val fileName = file.name
                if (!quizIds.contains(fileName)) {
                    file.delete()
                }
            }
        }
        return when {
            // An empty quiz list counts as available.
            quizIds.isEmpty() || currentExistingQuizzes == quizIds.size -> ResourceState.AvailableState.INSTANCE

            // No quiz file exists locally.
            currentExistingQuizzes == 0 -> ResourceState.UnavailableState.INSTANCE

            // Some quiz files are missing: out of sync, unless the lesson was unavailable before.
            else -> if (currentState != ResourceState.UnavailableState.INSTANCE)
                ResourceState.OutOfSyncState.INSTANCE
            else
                ResourceState.UnavailableState.INSTANCE
        }
    }
}
