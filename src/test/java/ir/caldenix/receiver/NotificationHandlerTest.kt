/*
 * Checks that swiping away a push notification ends as a "notification_dismiss" record on an
 * ApiServer. It calls NotificationHandler.onReceive with the extras a delete intent carries, then
 * runs FlushWorker by hand until the server has the record. The worker is built directly from
 * WorkerParameters rather than through WorkManager, so the test decides when and how often it
 * runs.
 */
package ir.caldenix.receiver

import android.app.Application
import android.content.Intent
import android.provider.Settings
import androidx.work.Data
import androidx.work.WorkerFactory
import androidx.work.WorkerParameters
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import ir.caldenix.base.app.AppContext
import ir.caldenix.data.WebService
import ir.caldenix.logger.worker.FlushWorker
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import server.ApiServer
import java.util.Date
import java.util.UUID
import java.util.concurrent.Executors

// ProjApp is not in the build yet: the plain Application stands in for it here.
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class NotificationHandlerTest {

    /**
     * The server reuses the port of an address already in the property, or takes any free port
     * when none is set. The property is then pointed at it so WebService calls reach this server.
     */
    @Test
    fun dismissedPushNotificationIsLoggedAsDismissedAndReachesTheServer() = ApiServer(port = System.getProperty(WebService.BASE_URL_PROPERTY)?.let { java.net.URI(it).port } ?: 0).start().use { server ->
        System.setProperty(WebService.BASE_URL_PROPERTY, server.baseUrl)
        val app = RuntimeEnvironment.getApplication()
        AppContext.context = app
        // Gives the device a fixed ANDROID_ID before the handler runs.
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "0123456789abcdef")

        // the delete intent that a shown FCM notification carries, as the system sends it on a swipe
        NotificationHandler().onReceive(app, Intent(app, NotificationHandler::class.java)
            .putExtra("caldenix.notification_id", 41)
            .putExtra("caldenix.notification_type", "fcm_push")
            .putExtra("caldenix.source_id", "fcm_41")
            .putExtra("caldenix.title", "New lesson")
            .putExtra("caldenix.message", "Lesson 2 is ready")
            .putExtra("caldenix.receive_time", Date()))

        val executor = Executors.newSingleThreadExecutor()
        // This factory never builds a worker; WorkerParameters needs one, and nothing here asks it
        // for one.
        val factory = object : WorkerFactory() {
            override fun createWorker(context: android.content.Context, name: String, params: WorkerParameters) = null
        }
        // Runs the worker up to 100 times, about 100 ms apart, and stops once the server's logs
        // collection holds any record.
        for (i in 0 until 100) {
            runBlocking {
                FlushWorker(app, WorkerParameters(
                    UUID.randomUUID(), Data.EMPTY, emptyList(), WorkerParameters.RuntimeExtras(), 1, 0, executor,
                    Dispatchers.Default, WorkManagerTaskExecutor(executor), factory,
                    { _, _, _ -> error("no progress") }, { _, _, _ -> error("no foreground") }
                )).doWork()
            }
            if (server.records("logs").isNotEmpty()) break
            Thread.sleep(100)
        }

        // single() fails if the dismissal reached the server more than once or not at all.
        val event = server.records("logs").single()
        assertEquals("notification_dismiss", event["name"].asString)
        // The logged id is the source_id extra, not the numeric id 41.
        assertEquals("fcm_41", event["data"].asJsonObject["id"].asString)
    }
}
