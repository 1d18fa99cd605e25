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
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpServer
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
import java.net.InetSocketAddress
import java.util.concurrent.LinkedBlockingQueue

// Pending: moves to src/test/java once WebService and AuthResult (api), AppGson (core2), reminders.Streak and
// ir.caldenix.receiver.NotificationHandler are in the build and the log files leave keep-out.txt.
// ProjApp is not in the build yet: the plain Application stands in for it here.
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FlushWorkerTest {

    private lateinit var server: HttpServer
    private val uploads = LinkedBlockingQueue<String>()
    private lateinit var app: Application

    @Before
    fun setUp() {
        // The log server: records each batch that the app posts to /clients.
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/clients") { exchange ->
            uploads += exchange.requestBody.readBytes().decodeToString()
            exchange.sendResponseHeaders(200, -1)
            exchange.close()
        }
        server.start()
        System.setProperty("caldenix.api.url", "http://127.0.0.1:${server.address.port}/")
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
        server.stop(0)
    }

    @Test
    fun loggedEventReachesTheServerThroughTheFlushWorker() {
        EventLogger.log("app_start")

        // The logger stores the event in log.db in the background; the queued flush would wait for a
        // network and a random delay, so the test runs the worker until the batch has been sent.
        var result: ListenableWorker.Result? = null
        for (i in 0 until 100) {
            result = runBlocking { flushWorker().doWork() }
            if (uploads.isNotEmpty()) break
            Thread.sleep(100)
        }
        // The sent rows are removed, so the worker's next batch is empty and it succeeds.
        assertEquals(ListenableWorker.Result.success(), result)

        val batch = JsonParser.parseString(checkNotNull(uploads.poll()) { "nothing was uploaded" }).asJsonArray
        assertEquals(1, batch.size())
        val event = batch[0].asJsonObject
        assertEquals("app_start", event["name"].asString)
        assertEquals("AndroidApp_nF3", event["client_id"].asString)
        assertEquals("0123456789abcdef", event["android_id"].asString)

        // Nothing is left to send.
        runBlocking { flushWorker().doWork() }
        assertEquals(null, uploads.poll())
    }
}
