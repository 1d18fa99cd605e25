/*
 * Checks the answer, emits the attempt, and updates step progress only when the check reports
 * completion, storing whether it was correct. The finally block clears nextInProgress and
 * publishes progress even if checking or emitting throws.
 */
package app.learning.practice

import app.exercise.codec.StepProgress
import challenge.Attempt
import challenge.Challenge
import challenge.UserInput

internal suspend fun PracticeUnitViewModel.onUserInput(useCase: Challenge, input: UserInput) {
    try {
        val checkResult = useCase.checkAnswer(input)
        userAttemptFlow.emit(Attempt(input, checkResult))

        if (checkResult.isComplete) {
            val stepProgress = progress.stepsProgress.getOrPut(currentStep) { StepProgress() }
            stepProgress.round = round
            stepProgress.passed = checkResult.isCorrect
        }
    } finally {
        nextInProgress.set(false)
        publishProgress()
    }
}
