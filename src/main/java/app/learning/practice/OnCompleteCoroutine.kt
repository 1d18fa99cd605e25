/*
 * Records the current step as passed in the current round, then always frees the input flag and
 * republishes progress, even if recording throws.
 */
package app.learning.practice

import app.exercise.codec.StepProgress

internal suspend fun PracticeSessionViewModel.onComplete() {
  try {
    val stepProgress: StepProgress = progress.stepsProgress.getOrPut(currentStep) {
      StepProgress(round = 0)
    }
    stepProgress.passed = true
    stepProgress.round = currentRound
  } finally {
    completing.set(false)
    publishProgress()
  }
}
