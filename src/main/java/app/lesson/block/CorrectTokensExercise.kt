package app.lesson.block

import android.content.DialogInterface

/** Backing out of the speaker picker leaves the speaking screen, since no speaker was chosen. */
internal class CorrectTokensExercise(private val fragment: SpeakingFragment) : DialogInterface.OnCancelListener {
    override fun onCancel(dialog: DialogInterface) {
        fragment.requireLessonActivity().onBackPressed()
    }
}
