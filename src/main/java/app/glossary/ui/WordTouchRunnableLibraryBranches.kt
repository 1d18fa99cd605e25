package app.glossary.ui

/*
 * The kind of [WordTouchRunnable] other than 0, whose targets are named nowhere in the app, merged
 * into the class by R8. Nothing in the app posts it, so the file is kept out of the build (README,
 * "Kept out"); moved here unchanged from WordTouchRunnable.kt.
 */
import app.legacy.window.Availability
import app.legacy.window.WordInputExercise
import app.legacy.window.WordReviewViewModel

internal fun WordTouchRunnable.runLibraryBranch() {
        when (this.type) {
            else -> {
                val word = this.first as WordReviewViewModel.ReviewRequest
                val availability = this.third as Availability
                val wordInputExercise = this.fourth as WordInputExercise
                val wordReviewViewModel = this.second as WordReviewViewModel
                wordReviewViewModel.submitAnswer(word.index, word.value, availability, wordInputExercise)
            }
        }
}
