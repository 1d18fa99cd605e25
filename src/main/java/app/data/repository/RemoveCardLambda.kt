package app.data.repository

import app.dictionary.CardChange
import kotlinx.coroutines.sync.withLock

/**
 * Removes the card
 * @param word Word to remove
 * @param group Group of the word
 */
class RemoveCardLambda(private val repository: LeitnerRepositoryImpl,private val word:String,private val group:Int) {
    suspend fun invoke(): CardChange {
        // Removal runs under syncState so it cannot interleave with a sync writing the same card
        // table.
        repository.syncState.withLock {
            val changesDao = repository.database.getDao(CardChange::class.java)
            return repository.removeCard(changesDao, word, group)
        }
    }
}
