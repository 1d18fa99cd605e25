/*
 * Drives CourseSyncWorker directly, building it by hand with WorkerParameters, against an
 * ApiServer started for the test. Signed out, enqueueSync refuses and doWork answers retry. After
 * a user is signed in through the server's mobile activation, doWork succeeds, the fetched course
 * can be read back from ContentRepositoryImpl, and enqueueSync then accepts. WebService and
 * ContentRepositoryImpl are process-wide, so their static fields are cleared by reflection around
 * each test, and no client or database carries over.
 */
package ir.caldenix.account.content

import android.app.Application
import android.net.Uri
import androidx.work.Configuration
import androidx.work.ListenableWorker
import androidx.work.WorkManager
import androidx.work.WorkerFactory
import androidx.work.WorkerParameters
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import androidx.work.workDataOf
import app.account.UserAccount
import content.course.data.ContentRepositoryImpl
import ir.caldenix.data.CaldeNixApi
import ir.caldenix.data.WebService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import server.ApiServer
import java.util.UUID
import java.util.concurrent.Executors

// The course sync as the worker runs it, against the API stand-in.
// ProjApp is not in the build yet: the plain Application stands in for it here.
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CourseSyncWorkerTest {

    /**
     * This is set inside the test before worker() is called, because worker() passes it as the
     * worker's context.
     */
    private lateinit var app: Application

    // WebService and the repository are process-wide singletons; each test starts them afresh.
    @Before
    @After
    fun dropSingletons() {
        // Each pair names a class and its private static field. If a field is renamed,
        // getDeclaredField throws and the test fails before it runs.
        for (type in listOf(WebService::class.java to "created", ContentRepositoryImpl::class.java to "INSTANCE")) {
            type.first.getDeclaredField(type.second).apply { isAccessible = true }.set(null, null)
        }
    }

    /** The worker as WorkManager builds it (work-testing 2.9.1 does not run against work-runtime 2.10). */
    private fun worker(syncItems: Int): CourseSyncWorker {
        // One single-thread executor backs both the background executor and the task executor
        // given to the parameters.
        val executor = Executors.newSingleThreadExecutor()
        val factory = object : WorkerFactory() {
            // This answers null for every class name, because the test constructs the worker
            // itself rather than through the factory.
            override fun createWorker(context: android.content.Context, name: String, params: WorkerParameters) = null
        }
        // The parameters carry sync_request as input, run attempt 1 and generation 0. The progress
        // and foreground updaters throw, so a worker that reported progress or asked for the
        // foreground would fail the test.
        return CourseSyncWorker(
            app, WorkerParameters(
                UUID.randomUUID(), workDataOf("sync_request" to syncItems), emptyList(), WorkerParameters.RuntimeExtras(),
                1, 0, executor, Dispatchers.Default, WorkManagerTaskExecutor(executor), factory,
                { _, _, _ -> error("no progress") }, { _, _, _ -> error("no foreground") }
            )
        )
    }

    /**
     * use closes the server however the test ends.
     */
    @Test
    fun signedOutTheSyncIsRetriedSignedInTheWorkerSyncsTheCourseIntoContentDb() = ApiServer().start().use { server ->
        System.setProperty(WebService.BASE_URL_PROPERTY, server.baseUrl)
        app = RuntimeEnvironment.getApplication()
        // Querying the provider's authority makes Robolectric create it, and the provider then
        // records the application context.
        app.contentResolver.query(Uri.parse("content://ir.caldenix.appcontext"), null, null, null, null)
        // WorkManager has to be initialized here because enqueueSync queues work through it.
        WorkManager.initialize(app, Configuration.Builder().build())

        // signed out nothing is queued, and the server refuses the course sync: the worker asks for a retry
        assertFalse(CourseSyncWorker.enqueueSync(3))
        // runBlocking runs the suspending doWork to its end on the test thread.
        assertEquals(ListenableWorker.Result.retry(), runBlocking { worker(1).doWork() })

        val ws = WebService.getInstance()
        val mobile = "09120000001"
        val headers = arrayOf("AndroidApp_nF3", "178", "35", "robolectric", "device-1", "")
        // These are two calls. The first asks the server for a code. The second activates with the
        // code the server recorded for this number and the request token from the first reply, and
        // returns the signed-in profile.
        val sent = ws.execute(ws.api.requestMobileCode(headers[0], headers[1], headers[2], headers[3], headers[4], headers[5],
            CaldeNixApi.RequestActivationCodeParam(mobile, null))).data!!
        val profile = ws.execute(ws.api.activateMobile(headers[0], headers[1], headers[2], headers[3], headers[4], headers[5],
            CaldeNixApi.MobileActivationParam(mobile, server.codeFor(mobile)!!, sent.requestToken, "android-1", null, false, false)))
        // From here on, API calls go out as this user.
        UserAccount.getInstance().setUser(profile.data!!)

        // This run asks for sync_request 3, where the signed-out run asked for 1.
        assertEquals(ListenableWorker.Result.success(), runBlocking { worker(3).doWork() })
        val repo = ContentRepositoryImpl.getInstance()
        runBlocking {
            val levels = repo.deleteLesson(repo.getUserId())
            // The served course holds exactly one level, level-1, whose lessons are lesson-1 and
            // lesson-2 in that order.
            assertEquals(listOf("level-1"), levels.map { it.id })
            assertEquals(listOf("lesson-1", "lesson-2"), repo.fetchSubscription(levels.single().id).map { it.id })
        }
        // Signed in, the same call that refused at the start now queues.
        assertTrue(CourseSyncWorker.enqueueSync(3))
    }
}
