/*
 * Checks one input against a challenge, adds the attempt to the last recorded step and emits it; a
 * complete answer also closes that step as PASSED or FAILED with elapsed time and saves its round
 * and pass flag.
 */
package app.learning.practice

import app.exercise.codec.StepProgress
import app.log2.AbortReason
import challenge.Attempt
import challenge.Challenge
import challenge.UserInput

internal suspend fun PracticeSessionViewModel.onUserInputCoroutine(runner: Challenge, item: UserInput) {
    try {
        val newAnswer = runner.checkAnswer(item)
        val attempt = Attempt(item, newAnswer)
        attemptRecorder.lastRound.steps.lastOrNull()?.addAttempt(attempt)
        events.emit(attempt)
        if (newAnswer.isComplete) {
            val result = if (newAnswer.isCorrect) AbortReason.PASSED else AbortReason.FAILED
            val time = stepTimer.elapsed()
            attemptRecorder.lastRound.steps.lastOrNull()?.finish(result, time)
            progress.stepsProgress.getOrPut(currentStep) { StepProgress() }.let { stepProgress ->
                stepProgress.round = currentRound
                stepProgress.passed = newAnswer.isCorrect
            }
        }
    } finally {
        // Runs even when checking throws, so completing is cleared and progress republished.
        completing.set(false)
        publishProgress()
    }
}
