/*
 * Adds a card for a word and box number through the repository's card DAO. It holds the
 * repository's syncState lock for the insert and releases it in finally, even if the insert
 * throws.
 */
package app.data.repository

import app.dictionary.CardChange

class AddCardCoroutine(
    private val repository: LeitnerRepositoryImpl,
    private val word: String,
    private val boxNumber: Int
) {
    suspend fun invokeSuspend(): CardChange {
        val mutex = repository.syncState
        mutex.lock()
        try {
            val cardDao = repository.database.getDao(CardChange::class.java)
            return LeitnerRepositoryImpl.addCardToDb(repository, cardDao, word, boxNumber)
        } finally {
            mutex.unlock()
        }
    }
}
