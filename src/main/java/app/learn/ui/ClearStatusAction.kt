/*
 * Runs one of two actions picked by variant: 0 casts the input to UserAction and returns Unit, and
 * any other value clears the user_status table.
 */
package app.learn.ui

import androidx.sqlite.SQLiteConnection
import challenge.UserAction

class ClearStatusAction(val variant: Int) : (Any?) -> Any? {
    override fun invoke(input: Any?): Any? {
        when (variant) {
            0 -> {
                input as UserAction
                return Unit
            }
            else -> {
                val statement = (input as SQLiteConnection).prepare("DELETE FROM user_status")
                // The statement is closed even when step throws.
                try {
                    statement.step()
                } finally {
                    statement.close()
                }
                return null
            }
        }
    }
}
