package ir.caldenix.start

import android.os.Looper
import androidx.work.Configuration
import androidx.work.RunnableScheduler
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
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.ApiServer
import java.time.Duration

// ProjApp is the application; the splash runs for a user signed in on the stand-in server, as in StartTest.
@RunWith(RobolectricTestRunner::class)
class StartSyncTest {
    companion object {
        @Volatile
        private var clockAhead = 0L
        private lateinit var server: ApiServer

        // ProjApp's start already makes WebService, once per test process: the server is up before it, and
        // later test classes serve on the port it was made with.
        @BeforeClass
        @JvmStatic
        fun startServer() {
            server = ApiServer(port = System.getProperty(WebService.BASE_URL_PROPERTY)?.let { java.net.URI(it).port } ?: 0).start()
            System.setProperty(WebService.BASE_URL_PROPERTY, server.baseUrl)
            System.setProperty("caldenix.flags.url", server.baseUrl)
        }

        @AfterClass
        @JvmStatic
        fun stopServer() = server.close()
    }

    @Before
    fun start() {
        org.robolectric.shadows.ShadowLog.stream = System.out
        // On a device androidx.startup initializes WorkManager. Here its clock can be put forward past the
        // wait of delayed work (the log flush waits up to a minute), and Robolectric's process, named apart
        // from the package, is named the main process.
        val app = RuntimeEnvironment.getApplication()
        val timer = java.util.concurrent.Executors.newSingleThreadScheduledExecutor()
        if (!WorkManager.isInitialized()) WorkManager.initialize(app, Configuration.Builder()
            .setDefaultProcessName(android.app.Application.getProcessName())
            .setClock { System.currentTimeMillis() + clockAhead }
            .setRunnableScheduler(object : RunnableScheduler {
                val pending = java.util.concurrent.ConcurrentHashMap<Runnable, java.util.concurrent.Future<*>>()
                override fun scheduleWithDelay(delayInMillis: Long, runnable: Runnable) {
                    pending[runnable] = timer.schedule(runnable, delayInMillis.coerceAtMost(200), java.util.concurrent.TimeUnit.MILLISECONDS)
                }
                override fun cancel(runnable: Runnable) { pending.remove(runnable)?.cancel(false) }
            }).build())
        val ws = WebService.getInstance()
        val login = ws.execute(ws.api.login("AndroidApp_nF3", "178", "35", "robolectric", "",
            CaldeNixApi.LoginParam("android-7", null, false)))
        assertTrue(login.errorMessage(), login.success)
        UserAccount.getInstance().setUser(login.data!!)
        AppSettings.getInstance().putPreference(PreferenceKey.WELCOME_DONE, true)
    }

    private fun runSplash() {
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
    }

    private fun waitFor(what: String, done: () -> Boolean) {
        for (i in 0 until 200) {
            if (done()) return
            Thread.sleep(100)
            shadowOf(Looper.getMainLooper()).idle()
        }
        val wm = WorkManager.getInstance(RuntimeEnvironment.getApplication())
        throw AssertionError("timed out waiting for $what " + wm.getWorkInfosForUniqueWork("course_sync_worker").get() + wm.getWorkInfosForUniqueWork("LogFlushWorker").get() + server.records("logs"))
    }

    @Test
    fun splashSchedulesTheCourseSyncAndItFillsTheContentStore() {
        runSplash()
        val wm = WorkManager.getInstance(RuntimeEnvironment.getApplication())
        waitFor("the course sync") {
            wm.getWorkInfosForUniqueWork("course_sync_worker").get().any { it.state.isFinished }
        }
        assertEquals(WorkInfo.State.SUCCEEDED, wm.getWorkInfosForUniqueWork("course_sync_worker").get().single().state)
        val repo = ContentRepositoryImpl.getInstance()
        runBlocking {
            val levels = repo.deleteLesson(repo.getUserId())
            assertEquals(listOf("level-1"), levels.map { it.id })
        }
    }

    @Test
    fun appStartEventIsFlushedToTheServer() {
        runSplash()
        clockAhead = 120_000
        waitFor("the app_start log") { server.records("logs").any { it["name"].asString == "app_start" } }
        assertTrue(server.records("logs").all { it["client_id"].asString == "AndroidApp_nF3" })
    }
}
