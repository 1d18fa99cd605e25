/*
 * Two Leitner tests. The first goes through the whole flow: a glossary sync, two words added
 * through WordInContextBottomSheet, LeitnerActivity opened with its review fragment, two cards
 * graded and moved between boxes, and then GlossarySyncWorker run by hand to push the cards to the
 * server. The repository is read with runBlocking at each step to confirm the screens' effects.
 * The second binds a FlashcardView directly with hand-built WordList data and checks the texts it
 * shows.
 */
package ir.caldenix.glossary.ui

import android.os.Looper
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.work.ListenableWorker
import androidx.work.WorkerFactory
import androidx.work.WorkerParameters
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import androidx.work.workDataOf
import kotlinx.coroutines.Dispatchers
import app.data.repository.GlossaryRepositoryImpl
import app.data.repository.LeitnerRepositoryImpl
import app.dictionary.CardChange
import app.dictionary.LeitnerBox
import app.listeners.LeitnerReviewFragment
import dictionary.WordEntry
import dictionary.WordList
import ir.caldenix.R
import ir.caldenix.glossary.ui.view.FlashcardView
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import ir.caldenix.account.content.GlossarySyncWorker
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

// The Leitner screens from the start: ProjApp is the application, the stand-in server answers on 127.0.0.1.
@RunWith(RobolectricTestRunner::class)
class LeitnerScreenTest : GlossaryTestSetup() {
    @Test
    fun reviewedCardsMoveBoxesAndSync() {
        // The glossary repository is synced before any sheet opens; its readiness is asserted
        // after the words are added.
        runBlocking { GlossaryRepositoryImpl.get().sync() }
        val leitner = LeitnerRepositoryImpl.getInstance() as LeitnerRepositoryImpl
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // each word added as the app adds it: the word sheet of a sentence, its Leitner button (ToggleLeitnerJob)
        for ((word, sentence) in listOf("book" to "I read a book", "water" to "Some water please")) {
            val sheet = WordInContextBottomSheet.showFor(host, word, sentence)!!
            // The action button gets a tag_data value once the sheet has loaded its word, and only
            // then is it clicked.
            idleUntil { sheet.binding.actionButton.getTag(R.id.tag_data) != null }
            sheet.binding.actionButton.performClick()
            idleUntil { runBlocking { leitner.isInLeitner(word, 1) } }
            assertTrue(word, runBlocking { leitner.isInLeitner(word, 1) })
            sheet.dismiss()
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertTrue("glossary ready", GlossaryRepositoryImpl.get().isReady())
        // Right after the two additions no glossary sync is reported as needed.
        assertFalse("needs sync", GlossarySyncWorker.needsSync())
        LeitnerActivity.Launcher.open(host, 3)
        val intent = shadowOf(host).nextStartedActivity
        assertNotNull(intent)
        val activity = Robolectric.buildActivity(LeitnerActivity::class.java, intent).setup().get()
        // Waits until the word list shows at least one row before the study button is used.
        idleUntil { activity.findViewById<RecyclerView>(R.id.word_list)?.childCount ?: 0 > 0 }
        activity.findViewById<android.view.View>(R.id.study_button).performClick()
        idleUntil { activity.currentFragment is LeitnerReviewFragment }
        val review = activity.currentFragment as LeitnerReviewFragment
        // The review needs at least two cards and a top card view before the buttons are pressed.
        idleUntil { review.adapter.itemCount > 1 && review.cardStackLayoutManager.topView != null }
        @Suppress("UNCHECKED_CAST")
        fun word(i: Int) = (review.adapter.items!![i] as Pair<CardChange, *>).first.word
        // Which word is graded known and which unknown follows the review's own order of the first
        // two cards.
        val (known, unknown) = word(0) to word(1)
        // the top card shows its word (the glossary file gives a word no document)
        assertEquals(known, (review.cardStackLayoutManager.topView as FlashcardView).wordText.text.toString())
        @Suppress("UNCHECKED_CAST")
        fun card(word: String) = runBlocking { (leitner.fetchCards(false) as List<CardChange>).single { it.word == word } }

        // the top card is known: one box up; the next is not: back to the first box, reviewed today
        review.binding.rightButton.performClick()
        idleUntil { card(known).box == LeitnerBox.BOX2 && review.cardStackLayoutManager.topPosition == 1 }
        // The left button marks the next card unknown: it stays in BOX1 and gets a last-reviewed
        // day, which the loop waits for.
        review.binding.leftButton.performClick()
        idleUntil { card(unknown).lastReviewedDay != null }
        assertEquals(LeitnerBox.BOX2, card(known).box)
        assertEquals(LeitnerBox.BOX1, card(unknown).box)
        assertNotNull(card(unknown).lastReviewedDay)

        // the card sync: queued as the app queues it, then run as WorkManager would run it (not run under Robolectric)
        assertTrue(GlossarySyncWorker.enqueueSync(2))
        val executor = java.util.concurrent.Executors.newSingleThreadExecutor()
        // Worker parameters are built by hand with a single-thread executor, a factory that makes
        // no workers, and progress and foreground updaters that throw, so the test fails if the
        // worker reaches for either.
        val params = WorkerParameters(GlossarySyncWorker.WORK_ID, workDataOf("sync_request" to 2), emptyList(), WorkerParameters.RuntimeExtras(),
            1, 0, executor, Dispatchers.Default, WorkManagerTaskExecutor(executor), object : WorkerFactory() {
                override fun createWorker(context: android.content.Context, name: String, params: WorkerParameters) = null
            },
            { _, _, _ -> error("no progress") }, { _, _, _ -> error("no foreground") })
        assertEquals(ListenableWorker.Result.success(), runBlocking { GlossarySyncWorker(app, params).doWork() })
        // The server's card records, keyed by word, show both words and, by their differing boxes,
        // the grades given above.
        val synced = server.records("$userId/leitner_cards").associate { it.get("word").asString to it }
        assertEquals(setOf("book", "water"), synced.keys)
        assertTrue(synced.toString(), synced[known]!!.get("box") != synced[unknown]!!.get("box"))
        // after the sync: still one row per word
        assertEquals(listOf("book", "water"), runBlocking { (leitner.fetchCards(true) as List<CardChange>).map { it.word }.sorted() })
    }

    @Test
    fun cardOfAWordWithAnEntryWithoutTranslations() {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val card = FlashcardView(host)
        val verb = WordEntry("to move fast", WordEntry.PartOfSpeech("verb"), arrayOf("dawn"), "I run")
        val noun = WordEntry("a trip", WordEntry.PartOfSpeech("noun"), null, null)
        // The same card is bound twice; the second binding puts the noun without translations
        // first.
        card.bind("run", WordList("run", arrayOf(WordList.Item("1", 0)), mapOf("1" to arrayOf(verb))), 0)
        card.bind("run", WordList("run", arrayOf(WordList.Item("1", 0)), mapOf("1" to arrayOf(noun, verb))), 0)
        // After the second binding the translation shown is the verb's "dawn", while the example
        // text is empty even though the verb has one.
        assertEquals("dawn", card.translationsText.text.toString())
        assertEquals("", card.exampleText.text.toString())
    }
}
