package app.data.repository

import logging.AppLog
import app.dictionary.CardChange
import app.dictionary.LeitnerBox
import kotlinx.coroutines.sync.withLock

/**
 * Moves a word to the next box, or back to the first one, and saves it to the local database
 * @param word Word to move
 * @param group Group of the word
 * @param moveForward Whether to move to next box or reset to first
 */
class MoveCardCardLambda(private val repository:LeitnerRepositoryImpl,private val word: String,private val group:Int,private val moveForward:Boolean) {
    suspend fun invoke(): CardChange? {
        // Holding syncState keeps a sync from writing this card between the lookup and the save
        // below.
        repository.syncState.withLock {
            val changesDao = repository.database.cardDao()
            val existing = LeitnerRepositoryImpl.findCard(changesDao, word, group)
            // Missing or soft-deleted cards are never moved; the caller gets null.
            if (existing == null || existing.isDeleted) {
                return null
            }
            val newBox = if (moveForward) existing.box.nextBox() else LeitnerBox.BOX1
            existing.updateBox(newBox, true)
            val isUpdated = repository.saveCard(changesDao, existing)
            // On a failed save the card object is already changed in memory but null is returned.
            if (!isUpdated) {
                return null
            }
            AppLog.log("LeitnerRepository", "Flashcard moved: word=${word}, group=$group")
            return existing
        }
    }
}
