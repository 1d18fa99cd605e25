/*
 * Undoes a card change by passing the CardChange DAO and the card to the repository's
 * notifyChanged, while holding the repository's syncState lock.
 */
package app.data.repository

import app.dictionary.CardChange
import kotlinx.coroutines.sync.withLock

class UndoCardAction(
    val repository: LeitnerRepositoryImpl,
    val card: CardChange) {

    suspend fun invokeSuspend(): Any? {
        val mutex = repository.syncState
        return mutex.withLock {
            val dao = repository.database.getDao(CardChange::class.java)
            repository.notifyChanged(dao, card)
        }
    }
}
