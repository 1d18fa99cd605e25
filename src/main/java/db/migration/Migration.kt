/*
 * Base for a database migration from startVersion to endVersion; by default migrate2 always
 * throws.
 */
package db.migration

import androidx.sqlite.db.SupportSQLiteDatabase
import wc.n_2

abstract class Migration(@JvmField val startVersion: Int, @JvmField val endVersion: Int) {
    open fun migrate2(db: SupportSQLiteDatabase) {
        // Subclasses must override migrate2 to avoid this error.
        throw n_2(
            "Migration functionality with a SupportSQLiteDatabase (without a provided SQLiteDriver) requires overriding the migrate(SupportSQLiteDatabase) function.",
            0,
        )
    }
}
