package ir.caldenix.logger

import android.app.Application
import android.provider.Settings
import androidx.work.ListenableWorker
import androidx.work.Data
import androidx.work.WorkerFactory
import androidx.work.WorkerParameters
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import kotlinx.coroutines.Dispatchers
import java.util.UUID
import java.util.concurrent.Executors
import ir.caldenix.data.WebService
import ir.caldenix.base.app.AppContext
import ir.caldenix.logger.common.EventLogger
import ir.caldenix.logger.worker.FlushWorker
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import server.ApiServer

// ProjApp is not in the build yet: the plain Application stands in for it here.
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FlushWorkerTest {

    private lateinit var server: ApiServer
    private lateinit var app: Application

    @Before
    fun setUp() {
        // The API stand-in keeps each event that the app posts to /clients.
        server = ApiServer().start()
        System.setProperty(WebService.BASE_URL_PROPERTY, server.baseUrl)
        app = RuntimeEnvironment.getApplication()
        AppContext.context = app
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "0123456789abcdef")
    }

    /** The worker as WorkManager builds it (work-testing 2.9.1 does not run against work-runtime 2.10). */
    private fun flushWorker(): FlushWorker {
        val executor = Executors.newSingleThreadExecutor()
        val factory = object : WorkerFactory() {
            override fun createWorker(context: android.content.Context, name: String, params: WorkerParameters) = null
        }
        return FlushWorker(
            app, WorkerParameters(
                UUID.randomUUID(), Data.EMPTY, emptyList(), WorkerParameters.RuntimeExtras(), 1, 0, executor,
                Dispatchers.Default, WorkManagerTaskExecutor(executor), factory,
                { _, _, _ -> error("no progress") }, { _, _, _ -> error("no foreground") }
            )
        )
    }

    @After
    fun tearDown() {
        server.close()
    }

    @Test
    fun loggedEventReachesTheServerThroughTheFlushWorker() {
        EventLogger.log("app_start")

        // The logger stores the event in log.db in the background; the queued flush would wait for a
        // network and a random delay, so the test runs the worker until the batch has been sent.
        var result: ListenableWorker.Result? = null
        for (i in 0 until 100) {
            result = runBlocking { flushWorker().doWork() }
            if (server.records("logs").isNotEmpty()) break
            Thread.sleep(100)
        }
        // The sent rows are removed, so the worker's next batch is empty and it succeeds.
        assertEquals(ListenableWorker.Result.success(), result)

        val logs = server.records("logs")
        assertEquals(1, logs.size)
        val event = logs[0]
        assertEquals("app_start", event["name"].asString)
        assertEquals("AndroidApp_nF3", event["client_id"].asString)
        assertEquals("0123456789abcdef", event["android_id"].asString)

        // Nothing is left to send.
        runBlocking { flushWorker().doWork() }
        assertEquals(1, server.records("logs").size)
    }
}
