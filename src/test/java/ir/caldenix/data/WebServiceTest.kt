/*
 * One end-to-end test runs WebService's API calls against a local ApiServer that is started for
 * the test and closed by use. It signs in with a mobile code, syncs a course, and then makes one
 * call into each other area: glossary, vitrine, streaks, activities, placement, invoices, tickets,
 * FAQs, translation and speech upload. Each call passes through ws.execute, which gives back a
 * result with success, data and errorMessage(). Several checks depend on earlier steps: the
 * request token from the code request, the user set after activation, and the invoice id from
 * subscribe.
 */
package ir.caldenix.data

import android.app.Application
import android.net.Uri
import app.account.UserAccount
import app.activity.ActivityRecord
import app.content.ContentType
import app.model.quiz.Story
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import server.ApiServer
import sync.userstatus.ApiUserStatus
import sync.userstatus.UserStatusSyncParam
import java.io.File
import java.util.Date

// Pending: WebService's ClientsApi needs analytics.ApiLogEvent (kept out); with it in, removing the keep-out lines of
// ClientsApi, WebService, ApiVersion, TokenRefresher, TokenAuthenticator, ApiKeyInterceptor and AuthInterceptor
// compiles and this test passes (checked with a throwaway ApiLogEvent).
// ProjApp is not in the build yet: the plain Application stands in for it here.
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class WebServiceTest {

    @Test
    fun signsInWithMobileCodeSyncsTheCourseAndReachesEveryArea() = ApiServer().start().use { server ->
        System.setProperty(WebService.BASE_URL_PROPERTY, server.baseUrl)
        val app = RuntimeEnvironment.getApplication()
        // A query to the app's content authority is made before the service is built; its cursor
        // is not used.
        app.contentResolver.query(Uri.parse("content://ir.caldenix.appcontext"), null, null, null, null)
        val ws = WebService.getInstance()
        val mobile = "09120000001"
        // Six header values passed in the same order to both sign-in calls.
        val headers = arrayOf("AndroidApp_nF3", "178", "35", "robolectric", "device-1", "")

        // sign in: request a code, then activate with the code the server sent
        val sent = ws.execute(ws.api.requestMobileCode(headers[0], headers[1], headers[2], headers[3], headers[4], headers[5],
            CaldeNixApi.RequestActivationCodeParam(mobile, null)))
        assertTrue(sent.errorMessage(), sent.success)
        // A made-up code: the server refuses it with the message checked below, without signing
        // in.
        val wrong = ws.execute(ws.api.activateMobile(headers[0], headers[1], headers[2], headers[3], headers[4], headers[5],
            CaldeNixApi.MobileActivationParam(mobile, "000", sent.data!!.requestToken, "android-1", null, false, false)))
        assertFalse(wrong.success)
        assertEquals("wrong activation code", wrong.errorMessage())
        val profile = ws.execute(ws.api.activateMobile(headers[0], headers[1], headers[2], headers[3], headers[4], headers[5],
            CaldeNixApi.MobileActivationParam(mobile, server.codeFor(mobile)!!, sent.data!!.requestToken, "android-1", null, false, false)))
        assertTrue(profile.errorMessage(), profile.success)
        assertEquals(mobile, profile.data!!.mobile)
        // Before setUser the client has no token, so the profile call fails.
        assertFalse(ws.execute(ws.api.getProfile()).success) // no token yet: 401
        // Storing the activated profile makes the following calls go out signed in.
        UserAccount.getInstance().setUser(profile.data!!)
        assertEquals(mobile, ws.execute(ws.api.getProfile()).data!!.mobile)

        // course sync
        val check = ws.execute(ws.api.checkCourseSync("course-1", "course-en", ws.dateFormat.format(Date(0)), listOf("1")))
        assertTrue(check.data!!.syncRequired)
        val course = ws.execute(ws.api.getCourseSync("course-1", "course-en", ws.dateFormat.format(Date(0)), listOf("1"))).data!!
        assertEquals(listOf("lesson-1", "lesson-2"), course.lessons.map { it.uid })
        assertEquals(2, ws.execute(ws.api.getLessonData("course-1", "course-en", "lesson-2")).data!!.items.size)
        val status = ApiUserStatus("item-1-1", ContentType.ITEM, true, 1f, Date(), null)
        // One status for item-1-1 is sent, and the server's reply echoes it back as the only user
        // status.
        val synced = ws.execute(ws.api.syncUserStatus(UserStatusSyncParam("course-1", "course-en", Date(0), listOf(status)))).data!!
        assertEquals(listOf("item-1-1"), synced.userStatuses.map { it.contentId })

        // one call of each other area
        assertEquals("hello", ws.execute(ws.api.searchGlossary("hel", false, 1, 10)).data!!.single().word)
        assertEquals("b1", ws.execute(ws.api.getVitrine()).data!!.single().books!!.first().id)
        // One "like" on b1 leaves it with a like count of 1.
        assertEquals(1, ws.execute(ws.api.updateBookInteractions("b1", CaldeNixApi.BookInteractionParam("like", "1"))).data!!.likes)
        assertTrue(ws.execute(ws.api.syncStreaks(CaldeNixApi.StreaksSyncParam(Date(0), emptyList()))).success)
        val activity = ActivityRecord(Date(), 60, 0, 0, 0, 0, null, null, null)
        assertEquals(1, ws.execute(ws.api.syncActivities(CaldeNixApi.ActivitiesSyncParam(Date(0), listOf(activity)))).data!!.activities!!.size)
        val test = ws.execute(ws.api.startPlacementTest()).data!!
        assertEquals("q-vocabulary-1", ws.execute(ws.api.getPlacementQuestion(test.id, Story.StoryCategory.Vocabulary)).data!!.id)
        val invoice = ws.execute(ws.api.subscribe(1, CaldeNixApi.CreateInvoiceParam(null, null))).data!!
        // Paying fails and the invoice stays unpaid, yet it is still the single invoice listed by
        // the next call.
        assertFalse(ws.execute(ws.api.payInvoice(invoice.invoiceId, CaldeNixApi.PayInvoiceParam())).success) // stays unpaid
        assertEquals(1, ws.execute(ws.api.getInvoice(null)).data!!.invoices.size)
        val ticket = ws.execute(ws.api.createTicket(SupportApi.CreateTicketRequest(1, "help", arrayListOf(), null, null)))
        assertTrue(ticket.errorMessage(), ticket.success)
        // The server keeps tickets under the signed-in user's id, so exactly one record proves the
        // ticket reached it.
        assertEquals(1, server.records("${profile.data!!.id}/tickets").size)
        val overview = ws.execute(ws.api.getOverview())
        assertTrue(overview.errorMessage(), overview.success)
        // The last three calls use helper methods on WebService itself rather than ws.api through
        // ws.execute.
        assertEquals(2, ws.fetchFaqs().data!!.size)
        assertEquals("salaam", ws.translate("hello").value!!.single().translation)
        // A temporary file holding the text "audio" serves as the recording to upload.
        val recording = File.createTempFile("speech", ".m4a").apply { writeText("audio") }
        assertTrue(ws.uploadSpeech(recording.path, "hello", listOf("hello"), true).isSuccess())
    }
}
