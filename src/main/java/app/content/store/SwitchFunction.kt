/*
 * Bundles five callbacks selected by kind, each casting target and input to the types its branch
 * expects. Kind 0 lists a course's lesson ids in list order. Kind 1 appends a timed user action to
 * the last step of the current practice round. Kind 2 enables the practice button only for
 * non-empty text, kind 3 fills the toolbar from a loaded profile, and any other kind hands an
 * animator event to AudioRecordView.
 */
package app.content.store

import android.animation.Animator
import androidx.sqlite.SQLiteConnection
import app.account2.UserProfile
import app.binding.ChallengeView2Binding as AnswerHolder
import practice.session.PracticeSessionFragment
import challenge.UserAction
import app.log2.ActionLog
import app.useractivity.ui.UserActivityFragment
import util.result.Resource as ResultValue
import com.hamrayan.voicerecorder.AudioRecordView

/**
 * Single-argument callback whose behaviour is selected by [kind].
 */
class SwitchFunction(
    val target: Any?,
    val kind: Int,
) : (Any?) -> Any? {
    override fun invoke(input: Any?): Any? {
        when (kind) {
            0 -> {
                val db = input as SQLiteConnection
                val stmt = db.prepare(
                    """
        SELECT lesson.id FROM lesson
        INNER JOIN level ON level_id = level.id
        WHERE level.course_id = ?
        ORDER BY lesson.list_order
    """,
                )
                // Here target is the course id itself; a null id binds NULL, so the equality never
                // matches and an empty list is returned.
                val courseId = target as String?
                try {
                    if (courseId == null) {
                        stmt.bindNull(1)
                    } else {
                        stmt.bindText(1, courseId)
                    }
                    val rows = mutableListOf<String?>()
                    while (stmt.step()) {
                        // Column 0 is lesson.id; NULL ids are kept as null entries rather than
                        // skipped.
                        rows.add(if (stmt.isNull(0)) null else stmt.getText(0))
                    }
                    return rows
                } finally {
                    stmt.close()
                }
            }
            1 -> {
                val action = input as UserAction
                val viewModel = (target as PracticeSessionFragment).unitViewModel
                val userAction = ActionLog(action, viewModel.stepTimer.elapsed())
                val steps = viewModel.attemptRecorder.lastRound.steps
                // If the round has no steps yet, stage is null and the action is dropped.
                val stage = steps.lastOrNull()
                stage?.addAction(userAction)
                return Unit
            }
            2 -> {
                val text = input as String
                (target as AnswerHolder).practiceButton.isEnabled = text.isNotEmpty()
                return Unit
            }
            3 -> {
                val result = input as ResultValue<*>
                val userProfile = result.value as UserProfile?
                if (userProfile != null) {
                    val fragment = target as UserActivityFragment
                    val binding = fragment.binding
                    binding.toolbar.setData(userProfile)
                }
                return Unit
            }
            else -> {
                return AudioRecordView.handleAnimator(target as AudioRecordView, input as Animator)
            }
        }
    }
}
