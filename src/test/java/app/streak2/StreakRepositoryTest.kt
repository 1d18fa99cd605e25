package app.streak2

import android.app.Application
import android.net.Uri
import app.account.UserAccount
import app.time.Day
import ir.caldenix.data.CaldeNixApi
import ir.caldenix.data.WebService
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import reminders.ReminderType
import server.ApiServer

// Pending: the reminders part passes; the first streak.db call off the main thread (Room's performBlocking)
// fails with NoSuchMethodError kotlin.jvm.internal.FunctionBase.getArity, because the android-all-15 jar on the
// test classpath carries an older kotlin.jvm.internal.FunctionBase ahead of kotlin-stdlib 2.4.21, and the test then hangs.
// ProjApp is not in the build yet: the plain Application stands in for it here.
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class StreakRepositoryTest {

    @Test
    fun meetsTodaysStreakLoadsRemindersAndSyncsTheStreakToTheServer() = ApiServer().start().use { server ->
        System.setProperty(WebService.BASE_URL_PROPERTY, server.baseUrl)
        val app = RuntimeEnvironment.getApplication()
        app.contentResolver.query(Uri.parse("content://ir.caldenix.appcontext"), null, null, null, null)
        val ws = WebService.getInstance()
        val mobile = "09120000002"
        val headers = arrayOf("AndroidApp_nF3", "178", "35", "robolectric", "device-1", "")
        val sent = ws.execute(ws.api.requestMobileCode(headers[0], headers[1], headers[2], headers[3], headers[4], headers[5],
            CaldeNixApi.RequestActivationCodeParam(mobile, null)))
        val profile = ws.execute(ws.api.activateMobile(headers[0], headers[1], headers[2], headers[3], headers[4], headers[5],
            CaldeNixApi.MobileActivationParam(mobile, server.codeFor(mobile)!!, sent.data!!.requestToken, "android-1", null, false, false)))
        UserAccount.getInstance().setUser(profile.data!!)

        val repository = StreakRepositoryImpl.getInstance() as StreakRepositoryImpl
        val today = Day.DayUtils.today()
        runBlocking {
            // the server's streak reminders, cached
            val reminders = repository.getReminders(true)
            assertEquals(listOf(1), reminders.map { it.id })
            assertEquals(ReminderType.DAILY_REMINDER, reminders.single().type)
            assertEquals(listOf(1), repository.getReminders(false).map { it.id })

            // study today: a one-day streak, met once however often it is met (room work runs off
            // the main thread, on the repository's dispatcher)
            val met = withContext(repository.ioDispatcher) { MeetStreakCoroutine(repository, today).invoke(this) }!!
            assertEquals(today, met.firstDay)
            assertEquals(met, withContext(repository.ioDispatcher) { MeetStreakCoroutine(repository, today).invoke(this) })
            assertEquals(met, repository.getLastStreak())
            assertEquals(1.toByte(), repository.getStreakStatus(today))
            assertEquals(0.toByte(), repository.getStreakStatus(Day.DayUtils.plusDays(today, -1)))

            // the streak goes to the server
            withContext(repository.ioDispatcher) { SyncStreaksCoroutine(repository).invoke(this) }
        }
        val stored = server.records("${profile.data!!.id}/streaks")
        assertEquals(1, stored.size)
        assertTrue(stored.single().has("first_day"))
    }
}
