/*
 * Implements PlacementTestRepository by forwarding each call to WebService inside withContext on
 * the IO dispatcher. Callers can therefore suspend on these methods from any dispatcher while the
 * network work runs off their thread. Results, including nulls, are returned unchanged.
 * getInstance hands out one shared instance created lazily with double-checked locking.
 */
package app.repository

import app.model.quiz.BaseQuestion
import logging.AppLog
import app.model.quiz.Story.StoryCategory
import ir.caldenix.data.WebService
import app.model.quiz.Unit
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * @property webService network api service
 * @property ioDispatcher dispatcher for IO-bound work
 */
class DefaultRepository(
        @JvmField internal val webService: WebService,
) : PlacementTestRepository {

    /**
     * Fixed to Dispatchers.IO rather than passed in, so every instance runs its calls on the same
     * dispatcher.
     */
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO

    override suspend fun getQuestions(
            prerequisiteId: String,
            category: StoryCategory,
    ): List<BaseQuestion>? = withContext(ioDispatcher) {
        webService.getQuestions(prerequisiteId, category)
    }

    /**
     * Unit here is the imported app.model.quiz.Unit, not kotlin.Unit, so the web service result is
     * returned to the caller.
     */
    override suspend fun newTest(): Unit = withContext(ioDispatcher) {
        webService.newTest()
    }

    override suspend fun getTestHistory(): List<Unit>? = withContext(ioDispatcher) {
        webService.getTestHistory()
    }

    override suspend fun getTestNextQuestion(
            testId: String?,
            category: StoryCategory,
    ): BaseQuestion? = withContext(ioDispatcher) {
        webService.getTestNextQuestion(testId, category)
    }

    override suspend fun getLatestTest(): Unit? = withContext(ioDispatcher) {
        webService.getLatestTest()
    }

    /**
     * The web service result is discarded; the call still suspends until the request finishes.
     */
    override suspend fun deleteTest(testId: String?) {
        withContext(ioDispatcher) {
            webService.deleteTest(testId)
        }
    }

    override suspend fun saveQuestionAnswer(
            testId: String?,
            questionId: String?,
            optionId: String,
    ): BaseQuestion? = withContext(ioDispatcher) {
        webService.saveQuestionAnswer(testId, questionId, optionId)
    }

    companion object {
        /**
         * Volatile ensures that a thread reading a non-null instance outside the lock also sees
         * the fully constructed object.
         */
        @Volatile
        private var instance: DefaultRepository? = null

        fun getInstance(): PlacementTestRepository {
            // The outer check skips locking once the instance exists; the inner check stops two
            // threads that both saw null from each creating an instance.
            if (instance == null) {
                synchronized(this) {
                    if (instance == null) {
                        instance = DefaultRepository(WebService.getInstance())
                        AppLog.info("b", PlacementTestRepository::class.java.simpleName + " instance created")
                    }
                }
            }
            // Cannot be null here: instance is assigned inside the lock before this line and is
            // never cleared.
            return instance!!
        }
    }
}
