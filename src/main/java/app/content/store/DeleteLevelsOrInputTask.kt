/*
 * A function object whose invoke runs one of two unrelated jobs, picked by the kind fixed at
 * construction, and casts both payload and argument to the types that job needs. The database job
 * wants an open SQLite connection as argument and a course id as payload, and closes its prepared
 * statement in finally even when a step throws. The input job wants a user input as argument and
 * the practice fragment as payload, and hands the input to the fragment's unit view model on that
 * model's coroutine scope.
 */
package app.content.store

import androidx.lifecycle.viewModelScope
import androidx.sqlite.SQLiteConnection
import app.learning.practice.PracticeUnitOnUserInputContinuation
import logging.AppLog
import challenge.Challenge
import challenge.UserInput
import kotlinx.coroutines.launch
import practice.session.PracticeUnitFragment

// kind 0 deletes the levels of a course; any other kind forwards a user input to the learning unit.
class DeleteLevelsOrInputTask(@JvmField val payload: Any?, @JvmField val kind: Int) : (Any?) -> Any? {
    override operator fun invoke(param: Any?): Any? {
        if (kind == 0) {
            val statement = (param as SQLiteConnection).prepare("DELETE FROM level WHERE course_id = ?")
            val courseId = payload as String?
            try {
                if (courseId == null) {
                    // SQL never treats NULL = NULL as true, so a null course id binds fine but
                    // deletes no rows.
                    statement.bindNull(1)
                } else {
                    statement.bindText(1, courseId)
                }
                // A single step runs the DELETE; no rows come back, so Unit is returned.
                statement.step()
                return Unit
            } finally {
                statement.close()
            }
        } else {
            val uiPayload = param as UserInput
            val viewModel = payload as PracticeUnitFragment
            val viewModel2 = viewModel.unitViewModel
            val inProgress = viewModel2.nextInProgress
            // Only one input is handled at a time.
            if (!inProgress.getAndSet(true)) {
                val challenge = viewModel2.currentItemHolder.value as? Challenge
                if (challenge == null) {
                    // The flag is cleared when no challenge is current, so later inputs are not
                    // blocked for good.
                    inProgress.set(false)
                } else {
                    AppLog.log("LearningUnitViewModel", "onUserInput, userInput=" + uiPayload)
                    // The flag stays set on this path when the work is launched.
                    viewModel2.viewModelScope.launch(
                        block = PracticeUnitOnUserInputContinuation(challenge, uiPayload, viewModel2, null)
                    )
                }
            }
            return Unit
        }
    }
}
