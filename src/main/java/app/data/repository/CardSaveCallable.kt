/*
 * Writes a batch of synced cards through an ORMLite DAO and returns how many rows changed. Cards
 * flagged as deleted are deleted, and the rest are created or updated. checkActive is called on
 * the sync context before each card.
 */
package app.data.repository

import app.dictionary.CardChange
import app.dictionary.CardSyncData
import util.checkActive
import com.j256.ormlite.dao.Dao
import java.sql.SQLException
import java.util.concurrent.Callable
import kotlin.coroutines.CoroutineContext

/**
 * Saves cards in a batch task
 */
class CardSaveCallable(private val cards: CardSyncData,private val syncContext: CoroutineContext,private val dao: Dao<CardChange, *>):Callable<Int> {
    @Throws(SQLException::class)
    override fun call(): Int {
        var changeCount = 0
        for (card: CardChange in cards.cards) {
            syncContext.checkActive()
            if (card.isDeleted) {
                // Adds the number of rows delete reports, so a card already absent adds 0. The
                // continue skips the save.
                changeCount += dao.delete(card)
                continue
            }
            val saveResult = dao.createOrUpdate(card)
            // Counts one only when createOrUpdate reports a create or an update.
            if (saveResult.isCreated || saveResult.isUpdated) {
                changeCount++
            }
        }
        return changeCount
    }
}
