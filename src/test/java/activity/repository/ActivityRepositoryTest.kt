package activity.repository

import android.app.Application
import android.net.Uri
import app.account.UserAccount
import app.time.Day
import ir.caldenix.data.CaldeNixApi
import ir.caldenix.data.WebService
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import server.ApiServer

// ProjApp is not in the build yet: the plain Application stands in for it here.
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ActivityRepositoryTest {

    @Test
    fun recordsTodaysActivityReadsItBackAndSyncsItToTheServer() = ApiServer().start().use { server ->
        System.setProperty(WebService.BASE_URL_PROPERTY, server.baseUrl)
        val app = RuntimeEnvironment.getApplication()
        app.contentResolver.query(Uri.parse("content://ir.caldenix.appcontext"), null, null, null, null)
        val ws = WebService.getInstance()
        val mobile = "09120000003"
        val headers = arrayOf("AndroidApp_nF3", "178", "35", "robolectric", "device-1", "")
        val sent = ws.execute(ws.api.requestMobileCode(headers[0], headers[1], headers[2], headers[3], headers[4], headers[5],
            CaldeNixApi.RequestActivationCodeParam(mobile, null)))
        val profile = ws.execute(ws.api.activateMobile(headers[0], headers[1], headers[2], headers[3], headers[4], headers[5],
            CaldeNixApi.MobileActivationParam(mobile, server.codeFor(mobile)!!, sent.data!!.requestToken, "android-1", null, false, false)))
        UserAccount.getInstance().setUser(profile.data!!)

        val repository = ActivityRepositoryImpl.instance
        val today = Day.DayUtils.today()
        runBlocking {
            // two areas on the same day add up in one row; glossary time is not part of the total
            repository.addBookReadingTime(today, 120)
            repository.addStudyTime(today, 200)
            repository.addGlossaryTime(today, 50)
            val recorded = repository.getDailyActivity(today)
            assertEquals(120L, recorded.bookReadingTimeSpent)
            assertEquals(320L, recorded.totalTimeSpent)
            assertEquals(0L, repository.getDailyActivity(Day.DayUtils.plusDays(today, -1)).totalTimeSpent)

            // the day goes to the server; the server's copy replaces the local row
            assertEquals(Result.success(Unit), repository.sync())
            assertEquals(320L, repository.getDailyActivity(today).totalTimeSpent)

            // time added after the sync counts on top of the synced day
            repository.addBookReadingTime(today, 30)
            assertEquals(350L, repository.getDailyActivity(today).totalTimeSpent)
        }
        val stored = server.records("${profile.data!!.id}/activities")
        assertEquals(1, stored.size)
        assertEquals(120L, stored.single().get("book_reading_duration").asLong)
    }
}
