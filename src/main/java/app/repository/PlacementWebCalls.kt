package app.repository

import app.model.quiz.BaseQuestion
import app.model.quiz.Story
import app.model.quiz.Unit
import app.task2.AuthResult
import ir.caldenix.data.CaldeNixApi
import ir.caldenix.data.WebService

/*
 * The placement endpoints as DefaultRepository calls them. Each runs its request on the calling
 * thread and gives the answer's data, or throws the call's error.
 */

internal fun WebService.getQuestions(testId: String, category: Story.StoryCategory): List<BaseQuestion>? =
        execute(api.getPlacementQuestions(testId, category)).dataOrThrow()

internal fun WebService.newTest(): Unit = execute(api.startPlacementTest()).dataOrThrow()

internal fun WebService.getTestHistory(): List<Unit>? = execute(api.getPlacementTests()).dataOrThrow()

internal fun WebService.getTestNextQuestion(testId: String?, category: Story.StoryCategory): BaseQuestion? =
        execute(api.getPlacementQuestion(testId, category)).dataOrThrow()

internal fun WebService.getLatestTest(): Unit? = execute(api.getLatestPlacementTest()).dataOrThrow()

/** A null id throws NullPointerException before anything is sent. */
internal fun WebService.deleteTest(testId: String?) {
    execute(api.deletePlacementTest(testId!!)).dataOrThrow()
}

/**
 * The answer's question id and the user's answer travel in the body, the test id in the path. A
 * null id throws NullPointerException before anything is sent.
 */
internal fun WebService.saveQuestionAnswer(testId: String?, questionId: String?, answer: String): BaseQuestion? =
        execute(api.postPlacementQuestion(testId!!, CaldeNixApi.PlacementAnswerParam(questionId!!, answer))).dataOrThrow()

/** A failed result without an error throws NullPointerException. */
private fun <T> AuthResult<T>.dataOrThrow(): T = if (success) data else throw error!!
