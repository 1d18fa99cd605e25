/*
 * Runs one of four actions chosen by kind, with owner as the action's input; note that the
 * constructor takes owner before kind. Kinds 0 to 2 take an open SQLite connection and use owner
 * as an id string: kind 0 deletes a course row, kind 1 deletes a level row, and kind 2 closes a
 * book's open reading-log sessions. Any other kind treats o1 as a tapped IndexedChoice and owner
 * as a ListenTapCompleteChallengeView, plays the choice's audio and places it into a blank.
 */
package app.content.store

import androidx.core.view.OneShotPreDrawListener
import androidx.sqlite.SQLiteConnection
import app.choice2.IndexedChoice
import app.learn.ui.ChoiceMoveAction
import app.challenge.ChallengeAudio
import ir.caldenix.content.learning.ui.challenge.ListenTapCompleteChallengeView
import ir.caldenix.content.learning.ui.view.BlankChoiceLayout
import ir.caldenix.content.learning.ui.view.ChoiceLayout

internal class ChallengeActionHandler(
    private val owner: Any,
    private val kind: Int,
) : (Any?) -> Any? {

    override fun invoke(o1: Any?): Any? = when (kind) {
        0 -> {
            val connection = o1 as SQLiteConnection
            // A null id binds NULL, and since id = NULL is never true in SQL, no row is deleted;
            // use closes the statement even if step throws.
            connection.prepare("DELETE FROM course WHERE id = ?").use { stmt ->
                (owner as String?).let { courseId ->
                    if (courseId == null) stmt.bindNull(1) else stmt.bindText(1, courseId)
                }
                stmt.step()
                Unit
            }
        }
        1 -> {
            val connection = o1 as SQLiteConnection
            connection.prepare("DELETE FROM level where id = ?").use { stmt ->
                (owner as String?).let { levelId ->
                    if (levelId == null) stmt.bindNull(1) else stmt.bindText(1, levelId)
                }
                stmt.step()
            }
            null
        }
        2 -> {
            val connection = o1 as SQLiteConnection
            // Only rows whose session is still open are updated, so running this again for the
            // same book changes nothing further.
            connection.prepare(
                "\n        UPDATE reading_log\n        SET session_closed = 1\n        WHERE book_id = ?\n          AND session_closed = 0\n    ",
            ).use { stmt ->
                (owner as String?).let { bookId ->
                    if (bookId == null) stmt.bindNull(1) else stmt.bindText(1, bookId)
                }
                stmt.step()
                Hc.a_2.d(connection)
            }
        }
        else -> {
            val choice = o1 as IndexedChoice
            val challengeView = owner as ListenTapCompleteChallengeView
            val context = challengeView.context
            ChallengeAudio.play(choice)
            challengeView.binding.run {
                val blankHeader = header as BlankChoiceLayout
                // fillBlank yields the index of the blank it filled or null; with null nothing
                // else happens.
                val blankId = blankHeader.fillBlank(choice)
                if (blankId != null) {
                    // getOrNull gives null for an index outside the list, so the move is skipped
                    // instead of throwing.
                    val blank = blankHeader.blankViews.getOrNull(blankId)
                    val choiceView = blank?.choiceView
                    if (choiceView != null) {
                        val bounds = (emptyView as ChoiceLayout).getChoiceBounds(choice)
                        if (bounds != null) {
                            (emptyView as ChoiceLayout).markConsumed(choice)
                            // The action runs once, just before the next draw, when the choice
                            // view is already laid out in its blank; ChoiceMoveAction gets that
                            // view and the choice's bounds in the source layout.
                            OneShotPreDrawListener.add(choiceView, ChoiceMoveAction(choiceView, choiceView, bounds))
                        }
                    }
                }
            }
            Unit
        }
    }
}
