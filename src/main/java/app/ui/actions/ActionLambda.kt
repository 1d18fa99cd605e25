/*
 * Bundles several unrelated one-argument callbacks into one function type, choosing the behaviour
 * from the kind number given at construction and casting target and input to whatever that branch
 * needs. Kind 0 turns audio playback errors into toasts on a QuestionItemView, kind 1 runs a
 * lesson delete on a given SQLite connection, kind 2 calls a stored no-argument function, and any
 * other kind forwards user input to a practice view model. A target or input of the wrong type for
 * the chosen kind fails at its cast.
 */
package app.ui.actions

import android.view.View
import androidx.lifecycle.viewModelScope
import androidx.sqlite.SQLiteConnection
import practice.session.PracticeSessionFragment as PracticeFragment
import kotlinx.coroutines.launch
import logging.AppLog as Logger
import androidx.media3.common.PlaybackException as PlayerError
import app.learning.practice.onUserInputCoroutine
import challenge.Challenge as InputStep
import challenge.UserInput
import app.toast.ToastUtils
import ir.caldenix.R

class ActionLambda(
    val target: Any?,
    val kind: Int
) : (Any?) -> Any? {
    override fun invoke(input: Any?): Any? {
        when (kind) {
            0 -> {
                val ex = input as PlayerError
                val view: View = target as QuestionItemView
                val code = ex.errorCode
                // Only codes 2001 and 2002 produce a toast; any other playback error is ignored
                // and Unit is still returned.
                if (code == 2001) {
                    ToastUtils.showShortRes(view.context, R.string.audio_connection_failed)
                } else if (code == 2002) {
                    ToastUtils.showShortRes(view.context, R.string.audio_connection_timeout)
                }
                return Unit
            }

            1 -> {
                val statement = (input as SQLiteConnection)
                    .prepare("\n        DELETE FROM lesson \n        WHERE level_id IN (\n            SELECT id FROM level WHERE course_id = ?\n        )\n    ")
                val courseId = target as String?
                try {
                    // A null course id binds NULL, and since course_id = NULL is never true in
                    // SQL, the delete then removes no rows.
                    if (courseId == null) {
                        statement.bindNull(1)
                    } else {
                        statement.bindText(1, courseId)
                    }
                    statement.step()
                    return Unit
                } finally {
                    // Closing in finally releases the statement even when binding or step throws.
                    statement.close()
                }
            }

            // The input is ignored; the result is whatever the stored function returns.
            2 -> return (target as () -> Any?).invoke()

            else -> {
                val userInput = input as UserInput
                val viewModel = (target as PracticeFragment).unitViewModel
                val inputLock = viewModel.inputLock
                // Only one input is handled at a time; the lock is released again when there is no input step
                if (!inputLock.getAndSet(true)) {
                    val state = viewModel.uiState.value
                    val step = state?.step
                    val inputStep = step as? InputStep
                    if (inputStep == null) {
                        inputLock.set(false)
                    } else {
                        Logger.debug("PracticeSessionViewModel", "onUserInput, userInput=$userInput")
                        // This method does not clear the lock on this path; it stays set while the
                        // coroutine runs.
                        viewModel.viewModelScope.launch {
                            viewModel.onUserInputCoroutine(inputStep, userInput)
                        }
                    }
                }
                return Unit
            }
        }
    }
}
