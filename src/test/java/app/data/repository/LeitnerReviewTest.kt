package app.data.repository

import android.app.Application
import app.database.GlossaryDatabase
import app.dictionary.CardChange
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

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LeitnerReviewTest {
    private lateinit var repository: LeitnerRepository

    @Before
    fun setUp() {
        AppContext.context = RuntimeEnvironment.getApplication()
        repository = LeitnerRepositoryImpl(GlossaryDatabase.get())
    }

    @Suppress("UNCHECKED_CAST")
    private fun card(word: String): CardChange = runBlocking {
        (repository.fetchCards(false) as List<CardChange>).single { it.word == word }
    }

    @Test
    fun knownCardMovesUpUnknownGoesBack() = runBlocking {
        assertTrue(repository.returnCard("apple", 1))
        assertEquals(LeitnerBox.BOX1, card("apple").box)

        assertTrue(repository.moveCard("apple", 1, true))
        assertTrue(repository.moveCard("apple", 1, true))
        assertEquals(LeitnerBox.BOX3, card("apple").box)
        // BOX3 waits 4 days before the next review
        assertEquals(Day.DayUtils.plusDays(Day.DayUtils.today(), 4), card("apple").reviewDay)

        assertTrue(repository.moveCard("apple", 1, false))
        assertEquals(LeitnerBox.BOX1, card("apple").box)

        // a removed card is not moved
        assertTrue(repository.removeCard("apple", 1))
        assertFalse(repository.moveCard("apple", 1, true))
    }
}
