/*
 * Builds the first step's UI state from currentStep and then publishes the starting progress.
 */
package app.learning.practice

internal suspend fun PracticeSessionViewModel.loadData() {
  stepState.value = createStep()
  publishProgress()
}
