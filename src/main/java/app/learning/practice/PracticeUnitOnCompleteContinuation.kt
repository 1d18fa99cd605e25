/*
 * Marks the current step as passed in this round, then clears nextInProgress and publishes
 * progress even if recording throws.
 */
package app.learning.practice

import app.exercise.codec.StepProgress

internal suspend fun PracticeUnitViewModel.onComplete() {
    try {
        val stepProgress = progress.stepsProgress.getOrPut(currentStep) { StepProgress() }
        stepProgress.passed = true
        stepProgress.round = round
    } finally {
        nextInProgress.set(false)
        publishProgress()
    }
}
