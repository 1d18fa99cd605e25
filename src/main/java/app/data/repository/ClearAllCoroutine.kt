/*
 * Wipes all Leitner card data. It resets the shared Leitner state, then, under the syncState lock,
 * clears the CardChange table and removes the stored sync timestamp.
 */
package app.data.repository

import app.dictionary.CardChange
import app.data.state.RepositoryState
import com.j256.ormlite.table.TableUtils

class ClearAllCoroutine(private val repository: LeitnerRepositoryImpl) {
    suspend fun invokeSuspend() {
        // The reset runs before the lock is taken, so the lock does not guard it.
        RepositoryState.Leitner.reset()
        repository.syncState.lock()
        try {
            repository.writeCount++
            TableUtils.clearTable(
                repository.database.connectionSource,
                CardChange::class.java
            )
            // The commit writes the removal synchronously, before the lock is released.
            repository.preferences.edit()
                .remove("leitner_sync_at")
                .commit()
        } finally {
            repository.syncState.unlock()
        }
    }
}
