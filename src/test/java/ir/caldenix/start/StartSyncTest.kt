/*
 * Runs the splash screen for a user signed in on the local API server, then checks two background
 * effects. The course_sync_worker unique work must succeed and leave one level in the content
 * repository. An app_start log must reach the server under the sign-in client id. The API address
 * is set once for the class. Each test's setup brings the network up, logs in, stores the user and
 * marks the welcome as done. Waits poll for up to 120 s, advancing the main looper one second per
 * round.
 */
package ir.caldenix.start

import android.os.Looper
import androidx.work.WorkInfo
import androidx.work.WorkManager
import app.account.UserAccount
import app.settings.AppSettings
import app.settings.PreferenceKey
import content.course.data.ContentRepositoryImpl
import ir.caldenix.data.CaldeNixApi
import ir.caldenix.data.WebService
import ir.caldenix.splash.ui.SplashActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import ir.caldenix.StartRule
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

// ProjApp is the application; the splash runs for a user signed in on the stand-in server, as in StartTest.
@RunWith(RobolectricTestRunner::class)
class StartSyncTest {
    companion object {
        /**
         * Runs once before any test in the class.
         */
        @BeforeClass
        @JvmStatic
        fun fixApiAddress() = StartRule.fixApiAddress()
    }

    @get:Rule
    val start = StartRule()
    /**
     * A getter, so it always reads the rule's current server.
     */
    private val server get() = start.server

    @Before
    fun signIn() {
        // The device's network is up and validated, as WorkManager's network constraint asks from API 26 on.
        start.networkUp()
        val ws = WebService.getInstance()
        // Logs in through the same WebService instance the app uses.
        val login = ws.execute(ws.api.login("AndroidApp_nF3", "178", "35", "robolectric", "",
            CaldeNixApi.LoginParam("android-7", null, false)))
        // If login fails, its error message becomes the assertion's message.
        assertTrue(login.errorMessage(), login.success)
        // data!! holds after the success check. The returned user becomes the signed-in account.
        UserAccount.getInstance().setUser(login.data!!)
        AppSettings.getInstance().putPreference(PreferenceKey.WELCOME_DONE, true)
    }

    private fun runSplash() {
        // setup drives the activity through create, start and resume.
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        // Advances the main looper's clock 2 s, so tasks the splash posts with delays up to that
        // run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
    }

    // A log flush waits 1-59 s of the real clock (WorkManager's), and the main looper's clock has to pass it too.
    private fun waitFor(what: String, done: () -> Boolean) = start.waitFor(what, 120_000, Duration.ofSeconds(1), done)

    @Test
    fun splashSchedulesTheCourseSyncAndItFillsTheContentStore() {
        runSplash()
        val wm = WorkManager.getInstance(RuntimeEnvironment.getApplication())
        waitFor("the course sync") {
            // Any finished state, including failed or cancelled, ends the wait. The next line then
            // requires exactly one work info, and it must have succeeded.
            wm.getWorkInfosForUniqueWork("course_sync_worker").get().any { it.state.isFinished }
        }
        assertEquals(WorkInfo.State.SUCCEEDED, wm.getWorkInfosForUniqueWork("course_sync_worker").get().single().state)
        val repo = ContentRepositoryImpl.getInstance()
        runBlocking {
            // The ids of the levels in deleteLesson's result for the current user must be exactly
            // level-1.
            val levels = repo.deleteLesson(repo.getUserId())
            assertEquals(listOf("level-1"), levels.map { it.id })
        }
    }

    @Test
    fun appStartEventIsFlushedToTheServer() {
        runSplash()
        waitFor("the app_start log") { server.records("logs").any { it["name"].asString == "app_start" } }
        // all is true on an empty list, but the wait above guarantees at least one log record.
        assertTrue(server.records("logs").all { it["client_id"].asString == "AndroidApp_nF3" })
    }
}
