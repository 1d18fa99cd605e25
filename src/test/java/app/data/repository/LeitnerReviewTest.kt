/*
 * Exercises the Leitner repository on the GlossaryDatabase. It covers moving a card up on a known
 * answer and back on an unknown one, toggling a word in and out of the boxes, merging a sync
 * answer into the local row, and resetting the sync time on clear. setUp sets the app context
 * before it builds the repository. The tests read cards back through fetchCards and filter them by
 * word.
 */
package app.data.repository

import android.app.Application
import app.database.GlossaryDatabase
import app.dictionary.CardChange
import app.dictionary.CardSyncData
import app.dictionary.LeitnerBox
import app.time.Day
import ir.caldenix.base.app.AppContext
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.util.Date

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LeitnerReviewTest {
    private lateinit var repository: LeitnerRepository

    @Before
    fun setUp() {
        AppContext.context = RuntimeEnvironment.getApplication()
        repository = LeitnerRepositoryImpl(GlossaryDatabase.get())
    }

    /**
     * single() fails the test when no card, or more than one card, carries the word, so every
     * lookup also checks that a word has only one row. It passes false to fetchCards, while rows()
     * below passes true.
     */
    @Suppress("UNCHECKED_CAST")
    private fun card(word: String): CardChange = runBlocking {
        (repository.fetchCards(false) as List<CardChange>).single { it.word == word }
    }

    @Test
    fun knownCardMovesUpUnknownGoesBack() = runBlocking {
        // The card is put into group 1 and starts in BOX1.
        assertTrue(repository.returnCard("apple", 1))
        assertEquals(LeitnerBox.BOX1, card("apple").box)

        // Two known answers move the card one box at a time, BOX1 to BOX2 to BOX3.
        assertTrue(repository.moveCard("apple", 1, true))
        assertTrue(repository.moveCard("apple", 1, true))
        assertEquals(LeitnerBox.BOX3, card("apple").box)
        // BOX3 waits 4 days before the next review
        assertEquals(Day.DayUtils.plusDays(Day.DayUtils.today(), 4), card("apple").reviewDay)

        // One unknown answer sends the card from BOX3 straight back to BOX1, not just one box
        // down.
        assertTrue(repository.moveCard("apple", 1, false))
        assertEquals(LeitnerBox.BOX1, card("apple").box)

        // a removed card is not moved
        assertTrue(repository.removeCard("apple", 1))
        // The move reports false because the card has been removed.
        assertFalse(repository.moveCard("apple", 1, true))
    }

    @Test
    fun addRemoveReviveAndSyncKeepOneRowPerCard() = runBlocking {
        // rows() keeps every pear row instead of picking a single one, so a duplicate row would
        // show up in the size checks below.
        @Suppress("UNCHECKED_CAST")
        fun rows() = runBlocking { (repository.fetchCards(true) as List<CardChange>).filter { it.word == "pear" } }
        // the sheet's toggle: added once, an active card is not added again, removed, then revived in its own row
        assertTrue(repository.insertWord("pear", 1))
        // The word is already active, so inserting it again reports false and adds nothing.
        assertFalse(repository.insertWord("pear", 1))
        assertTrue(repository.removeWord("pear", 1))
        assertFalse(repository.isInLeitner("pear", 1))
        assertTrue(repository.insertWord("pear", 1))
        assertTrue(repository.isInLeitner("pear", 1))
        // The revived word still has exactly one row, so reinsertion reuses the removed row.
        assertEquals(1, rows().size)

        // the server's answer carries no local id: its card updates the row of the same word and group
        val impl = repository as LeitnerRepositoryImpl
        // The sync answer is passed with impl.writeCount. Its card carries BOX3 and today as the
        // review day, and it must land in the existing pear row of group 1.
        impl.saveSyncResultLambda(CardSyncData(Date(), listOf(CardChange("pear", 1, LeitnerBox.BOX3, Day.DayUtils.today()))), impl.writeCount)
        assertEquals(LeitnerBox.BOX3, rows().single().box)
    }

    @Test
    fun aClearedBoxAsksTheServerForAllItsCardsAgain() = runBlocking {
        val impl = repository as LeitnerRepositoryImpl
        // Read before any sync result is saved, so it holds the never-synced value.
        val neverSynced = impl.getLastSyncTime()
        impl.saveSyncResultLambda(CardSyncData(Date(), listOf(CardChange("plum", 1, LeitnerBox.BOX2, Day.DayUtils.today()))), impl.writeCount)
        // After a saved sync, clearAll must bring the last sync time back to what it was before
        // any sync.
        impl.clearAll()
        assertEquals(neverSynced, impl.getLastSyncTime())
    }
}
