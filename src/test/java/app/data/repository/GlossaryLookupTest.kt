/*
 * Checks that words synced into the glossary repository can be found by their text, by their id
 * and through a paged prefix search, using a local ApiServer and the GlossaryDatabase. setUp
 * starts the server, puts its base URL in a system property and sets the app context before the
 * test builds the repository. tearDown closes the server after each test.
 */
package app.data.repository

import android.app.Application
import app.database.GlossaryDatabase
import app.dictionary.WordEntity
import app.glossary.GlossarySyncData
import com.google.gson.Gson
import ir.caldenix.base.app.AppContext
import ir.caldenix.data.WebService
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import server.ApiServer
import java.util.Date

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class GlossaryLookupTest {
    private lateinit var server: ApiServer

    @Before
    fun setUp() {
        server = ApiServer().start()
        // The property has to be set before WebService.getInstance() runs in the test, so the
        // service reads this server's URL.
        System.setProperty(WebService.BASE_URL_PROPERTY, server.baseUrl)
        AppContext.context = RuntimeEnvironment.getApplication()
    }

    @After
    fun tearDown() {
        server.close()
    }

    @Test
    fun syncedWordsAreFoundByWord() = runBlocking {
        val repository = GlossaryRepositoryImpl(WebService.getInstance(), GlossaryDatabase.get())
        // No words have been synced yet, so the repository must not report itself ready.
        assertFalse(repository.isReady())

        // Each entity is parsed from a small JSON object, so only its id and word fields are set.
        val words = listOf("w2" to "book", "w3" to "water").map { (id, word) ->
            Gson().fromJson("{\"id\":\"$id\",\"word\":\"$word\"}", WordEntity::class.java)
        }
        repository.syncWords(GlossarySyncData(Date(), words))

        assertEquals("w2", repository.findWord("book")?.id)
        assertEquals("water", repository.getWord("w3")?.word)
        assertNull(repository.findWord("zebra"))
        // the search list's prefix lookup, page by page
        assertEquals(listOf("book"), repository.getWords("bo%", 1, 20).map { it.word })
        // The one match fits on page 1 of size 20, so page 2 comes back empty.
        assertEquals(emptyList<String>(), repository.getWords("bo%", 2, 20).map { it.word })
    }
}
