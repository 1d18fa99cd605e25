/*
 * Logs in against an ApiServer, sends two tickets through TicketRepositoryImpl and checks where
 * they come back. It checks the paging source for id 2, the AI mentor state and the records the
 * server stores. The repository calls run inside one runBlocking block, and the server records are
 * checked after it.
 */
package app.ticket2

import android.app.Application
import androidx.paging.PagingSource
import app.account.UserAccount
import app.mentor.MentorMessage
import ir.caldenix.base.app.AppContext
import ir.caldenix.data.CaldeNixApi
import ir.caldenix.data.WebService
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import server.ApiServer

// ProjApp is not in the build yet: the plain Application stands in for it here.
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TicketRepositoryTest {

    @Test
    fun sentTicketIsStoredAndComesBackInItsThreadOnly() = ApiServer(port = System.getProperty(WebService.BASE_URL_PROPERTY)?.let { java.net.URI(it).port } ?: 0).start().use { server ->
        System.setProperty(WebService.BASE_URL_PROPERTY, server.baseUrl)
        AppContext.appContext = RuntimeEnvironment.getApplication()
        val ws = WebService.getInstance()
        val login = ws.execute(ws.api.login("AndroidApp_nF3", "178", "35", "robolectric", "",
            CaldeNixApi.LoginParam("android-9", null, false)))
        UserAccount.getInstance().setUser(login.data!!)
        val repository = TicketRepositoryImpl.getInstance()

        runBlocking {
            // The first MentorMessage argument, 2, is the same id passed to TicketPagingSource
            // below. The second ticket uses 3.
            val sent = repository.addTicket(MentorMessage(2, "how do I reset a lesson?"))
            assertTrue(sent.isSuccess)
            repository.addTicket(MentorMessage(3, "a question for the AI mentor"))

            // A refresh load with no key and a load size of 40. The cast fails the test if the
            // source returns anything but a Page.
            val page = TicketPagingSource(ws, 2).load(PagingSource.LoadParams.Refresh(null, 40, false))
                as PagingSource.LoadResult.Page
            // Only the ticket sent with 2 is listed, not the one sent with 3.
            assertEquals(listOf("how do I reset a lesson?"), page.data.map { it.getText() })
            // A null nextKey means there is no further page to load.
            assertEquals(null, page.nextKey)

            val state = repository.getAiMentorState().getOrThrow()
            assertTrue(state.allowed)
            // The mentor state's ticket id is one past the first ticket's id, which is the second
            // ticket sent.
            assertEquals(sent.getOrThrow()!!.getId() + 1, state.ticket!!.getId())

            assertTrue(repository.updateTicketState(sent.getOrThrow()!!.getId(), 5).isSuccess)
        }
        // The server stores two records under the user's id, and the first one carries state id 5
        // from the update above.
        assertEquals(2, server.records("${login.data!!.id}/tickets").size)
        assertEquals(5, server.records("${login.data!!.id}/tickets").first().getAsJsonObject("state").get("id").asInt)
    }
}
