/*
 * A one-argument function whose behavior is fixed by id. Id 0 returns a Definition's toString. Id
 * 1 deletes every row of log on the given connection and returns null. Any other id builds a
 * TextStyleSpec from a StyleSource.
 */
package app.listeners

import app.compose.style.StyleSource
import app.compose.style.TextStyleSpec
import androidx.sqlite.SQLiteConnection
import app.glossary.model.WordProto

public class FunctionDispatcher(
    @JvmField
    public val id: Int,
) : (Any?) -> Any? {
    public override fun invoke(value: Any?): Any? {
        return when (id) {
            0 -> {
                (value as WordProto.Definition).toString()
            }
            1 -> {
                val statement = (value as SQLiteConnection).prepare("DELETE FROM log")
                try {
                    statement.step()
                } finally {
                    statement.close()
                }
                null
            }
            else -> {
                val source = value as StyleSource
                TextStyleSpec.of(source.primary, source.secondary)
            }
        }
    }
}
