/*
 * Looks up the card for a word in a given box through the repository's findCard helper. It may
 * return null and does not take the syncState lock.
 */
package app.data.repository

import app.dictionary.CardChange

class GetCardCoroutine(
    private val repository: LeitnerRepositoryImpl,
    private val word: String,
    private val boxNumber: Int
) {
    suspend fun invokeSuspend(): CardChange? {
        val cardDao = repository.database.getDao(CardChange::class.java)
        return LeitnerRepositoryImpl.findCard(cardDao, word, boxNumber)
    }
}
