package app.repository

import launch.CoroutineLauncher
import logging.AppLog
import app.model.quiz.Story.StoryCategory
import ir.caldenix.data.WebService
import dispatch.Dispatchers
import dispatch.IoScope

/**
 * @property webService network api service
 * @property ioDispatcher dispatcher for IO-bound work
 */
class DefaultRepository(
        private val webService: WebService,
) : PlacementTestRepository {

    private val ioDispatcher: IoScope = Dispatchers.IO

    /**
     * Every call switches to ioDispatcher, so callers may invoke these from any coroutine context.
     */
    override suspend fun getQuestions(
            prerequisiteId: String,
            category: StoryCategory,
    ): LiveResult<*> = CoroutineLauncher.withContext(ioDispatcher) {
        // Category is sent by its enum name, so renaming a StoryCategory constant changes what the
        // web service receives.
        webService.getQuestions(prerequisiteId, category.name)
    }

    override suspend fun newTest(): LiveResult<*> = CoroutineLauncher.withContext(ioDispatcher) {
        webService.newTest()
    }

    override suspend fun getTestHistory(): LiveResult<*> = CoroutineLauncher.withContext(ioDispatcher) {
        webService.getTestHistory()
    }

    override suspend fun getTestNextQuestion(
            testId: String,
            category: StoryCategory,
    ): LiveResult<*> = CoroutineLauncher.withContext(ioDispatcher) {
        webService.getTestNextQuestion(testId, category.name)
    }

    override suspend fun submitTest(): LiveResult<*>? = CoroutineLauncher.withContext(ioDispatcher) {
        webService.getLatestTest()
    }

    /**
     * The web service result is discarded; this call returns nothing.
     */
    override suspend fun deleteTest(testId: String) {
        CoroutineLauncher.withContext(ioDispatcher) {
            webService.deleteTest(testId)
        }
    }

    override suspend fun saveQuestionAnswer(
            testId: String,
            questionId: String,
            optionId: String,
    ): LiveResult<*>? = CoroutineLauncher.withContext(ioDispatcher) {
        webService.saveQuestionAnswer(testId, questionId, optionId)
    }

    companion object {
        @Volatile
        private var instance: DefaultRepository? = null

        fun getInstance(): PlacementTestRepository {
            if (instance == null) {
                synchronized(this) {
                    instance = DefaultRepository(WebService.getInstance())
                    AppLog.info("b", PlacementTestRepository::class.java.simpleName + " instance created")
                }
            }
            // Never null here, because the branch above assigns instance whenever it was null and
            // nothing resets it.
            return instance!!
        }
    }
}
