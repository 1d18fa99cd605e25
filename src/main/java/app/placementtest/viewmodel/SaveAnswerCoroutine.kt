/*
 * Saves a typed answer to one question. The answer object is updated and emitted as loading. The
 * repository result then becomes Success, or Empty when it is null, or a failure that keeps the
 * loading data.
 */
package app.placementtest.viewmodel

import app.model.quiz.BaseQuestion
import app.model.quiz.Unit
import kotlinx.coroutines.flow.MutableStateFlow
import util.result.Resource2
import util.result.toFailure

suspend fun saveAnswerCoroutine(
    viewModel: TestViewModel,
    answer: BaseQuestion,
    answerText: String,
    question: Unit,
    resultFlow: MutableStateFlow<Resource2<BaseQuestion>>
) {
    answer.userAnswer = answerText

    val loading = Resource2.Loading(answer)
    resultFlow.emit(loading)

    try {
        val result = viewModel.repository.saveQuestionAnswer(
            testUnitId = question.id,
            questionId = answer.id,
            userAnswer = answerText
        )
        resultFlow.emit(result?.let { Resource2.Success(it) } ?: Resource2.Empty())

        // This is set only after a save that does not throw. The userAnswer assigned earlier stays
        // on the object even when the save fails.
        viewModel.loading = true
    } catch (e: Exception) {
        resultFlow.emit(loading.toFailure(e))
    }
}
