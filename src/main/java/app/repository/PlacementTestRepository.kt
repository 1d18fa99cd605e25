package app.repository

import app.model.quiz.BaseQuestion
import app.model.quiz.Story
import app.model.quiz.Unit

/**
 * The placement test calls. Each one suspends until the server answers and returns the answer's
 * data, or throws the call's error.
 */
interface PlacementTestRepository {
    suspend fun deleteTest(testId: String?)

    suspend fun getQuestions(testId: String, category: Story.StoryCategory): List<BaseQuestion>?

    suspend fun getTestHistory(): List<Unit>?

    suspend fun getTestNextQuestion(testId: String?, category: Story.StoryCategory): BaseQuestion?

    suspend fun newTest(): Unit

    suspend fun saveQuestionAnswer(testUnitId: String?, questionId: String?, userAnswer: String): BaseQuestion?

    suspend fun getLatestTest(): Unit?
}
