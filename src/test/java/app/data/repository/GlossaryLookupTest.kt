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

// Pending: GlossaryRepositoryImpl starts its work on ProjApp.scope and ProjApp reads GlossaryRepositoryImpl, so the
// repositories and GlossarySyncWorker come into the build together with ProjApp; move to src/test/java then.
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class GlossaryLookupTest {
    private lateinit var server: ApiServer

    @Before
    fun setUp() {
        server = ApiServer().start()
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
        assertFalse(repository.isReady())

        val words = listOf("w2" to "book", "w3" to "water").map { (id, word) ->
            Gson().fromJson("{\"id\":\"$id\",\"word\":\"$word\"}", WordEntity::class.java)
        }
        repository.syncWords(GlossarySyncData(Date(), words))

        assertEquals("w2", repository.findWord("book")?.id)
        assertEquals("water", repository.getWord("w3")?.word)
        assertNull(repository.findWord("zebra"))
    }
}
