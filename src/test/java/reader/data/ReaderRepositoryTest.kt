/*
 * Runs a local ApiServer, signs in a user, adds a book and records one reading session through
 * ReaderRepositoryImpl, then syncs twice and checks what the server stored under that user's id.
 * The second sync, with its count check, shows a sent session is not sent again.
 */
package reader.data

import android.app.Application
import app.account.UserAccount
import ir.caldenix.base.app.AppContext
import ir.caldenix.data.CaldeNixApi
import ir.caldenix.data.WebService
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import reader.model.ReadPosition
import reader.model.ReadingLog
import server.ApiServer
import java.util.Date

// ProjApp is not in the build yet: the plain Application stands in for it here.
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ReaderRepositoryTest {

    /**
     * Reuses the port of an earlier test's server when the base-URL property is set, otherwise
     * port 0 lets the system pick any free one; use closes the server when the block ends.
     */
    @Test
    fun addedBookAndClosedReadingSessionReachTheServerOnSync() = ApiServer(port = System.getProperty(WebService.BASE_URL_PROPERTY)?.let { java.net.URI(it).port } ?: 0).start().use { server ->
        System.setProperty(WebService.BASE_URL_PROPERTY, server.baseUrl)
        // The application context is set before the first WebService and repository instances are
        // obtained below.
        AppContext.appContext = RuntimeEnvironment.getApplication()
        val ws = WebService.getInstance()
        val login = ws.execute(ws.api.login("AndroidApp_nF3", "178", "35", "robolectric", "",
            CaldeNixApi.LoginParam("android-9", null, false)))
        // The server stores records under this user's id, the same id the assertions at the end
        // read.
        UserAccount.getInstance().setUser(login.data!!)
        val repository = ReaderRepositoryImpl.getInstance()

        // runBlocking holds the test thread until every suspending repository call inside has
        // finished.
        runBlocking {
            repository.addToMyBook(repository.loadBookPreview("b2"))
            val position = ReadPosition("c1", "c1.html", 0, false, "0", 0L, 10)
            // Two writes of one open session make one row; closing it makes it ready to send.
            repository.addReadingLog(ReadingLog("b2", Date(), 30, position))
            repository.addReadingLog(ReadingLog("b2", Date(), 50, position))
            repository.closeReadingLog("b2")
            // 50, not 30 + 30 + 50 or 80: the second write replaced the duration of the open
            // session rather than adding to it.
            assertEquals(50L, repository.getLastReadPosition("b2")!!.readingDuration)

            repository.syncLibrary()

            val book = repository.loadBook("b2")
            assertNotNull(book)
            assertEquals("Water and Sky", book!!.title)
            // The sent session is gone locally, so a second sync does not send it again.
            assertNull(repository.getLastReadPosition("b2"))
            repository.syncLibrary()
        }
        // Exactly one book record, b2, even though sync ran twice.
        assertEquals(listOf("b2"), server.records("${login.data!!.id}/books").map { it.get("book_id").asString })
        // One reading row on the server, from two writes and two syncs.
        assertEquals(1, server.records("${login.data!!.id}/readings_log").size)
    }
}
