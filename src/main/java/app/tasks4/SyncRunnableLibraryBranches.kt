package app.tasks4

import app.speech.DisposalHelper

/**
 * The kinds of [SyncRunnable] whose targets are library internals that R8 merged into the class.
 * Nothing in the app posts these kinds, so the file is kept out of the build (README, "Kept out").
 */
internal fun SyncRunnable.runLibraryBranch() {
    when (kind) {
        0 -> (target as InputExercise).firstAnimator.start()
        1 -> {
            (target as DisposalHelper).dispose(null)
        }
    }
}
