package ir.caldenix

import androidx.work.Configuration
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import app.account.UserAccount
import app.account2.UserProfile
import com.google.gson.Gson
import ir.caldenix.data.CaldeNixApi
import ir.caldenix.data.WebService
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import org.robolectric.shadows.ShadowNetworkCapabilities
import android.view.View
import android.view.ViewGroup
import app.settings.AppSettings
import app.settings.PreferenceKey
import content.course.data.ContentRepositoryImpl
import org.junit.Assert.assertTrue
import org.junit.rules.ExternalResource
import org.robolectric.Shadows.shadowOf
import org.robolectric.RuntimeEnvironment
import server.ApiServer
import server.startApiServer
import java.time.Duration

/**
 * What every test that starts the app needs: the stand-in API server on 127.0.0.1 with the app's API and flag
 * addresses pointed at it, and WorkManager (Robolectric does not run the manifest's androidx.startup provider).
 */
class StartRule : ExternalResource() {
    lateinit var server: ApiServer

    override fun before() {
        server = startApiServer()
        // ProjApp's start made the process-wide API client before the rule set the server's address (under its lock,
        // so one still being made is dropped too)
        synchronized(WebService) { WebService::class.java.getDeclaredField("created").apply { isAccessible = true }.set(null, null) }
        System.setProperty("caldenix.flags.url", server.baseUrl)
        val app = RuntimeEnvironment.getApplication()
        // Robolectric's process is named apart from the package: it is named the main process, or queued work never runs.
        // A WorkManager left by an earlier test keeps that test's application, network and looper: each test gets its own.
        WorkManagerImpl.setDelegate(null)
        WorkManagerImpl::class.java.getDeclaredField("sDefaultInstance").apply { isAccessible = true }.set(null, null)
        WorkManager.initialize(app, Configuration.Builder()
            .setDefaultProcessName(android.app.Application.getProcessName()).build())
    }

    override fun after() = server.close()

    companion object {
        /**
         * The app reads the API address once, when its first log upload makes WebService, which can happen while the
         * app starts, before a rule runs: a test class that calls the API fixes the address in @BeforeClass with this.
         */
        @JvmStatic
        fun fixApiAddress() {
            if (System.getProperty(ir.caldenix.data.WebService.BASE_URL_PROPERTY) == null) startApiServer().close()
        }
    }

    /** The device's network is up and validated (as WorkManager's network constraint and the app's checks ask). */
    fun networkUp() {
        val cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, ShadowNetworkCapabilities.newInstance().also {
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        })
    }

    /** Signs a user in the way a finished sign-in leaves the account. */
    fun signIn(id: Int = 7) {
        UserAccount.getInstance().user = Gson().fromJson("""{"id":$id,"access_token":"token-$id"}""", UserProfile::class.java)
    }

    /** The lessons' start: the welcome seen, a content store of this test's application, a user signed in at the server. */
    fun signInForLessons() {
        AppSettings.getInstance().putPreference(PreferenceKey.WELCOME_DONE, true)
        // the content repository keeps content.db of an earlier test's application
        ContentRepositoryImpl::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }.set(null, null)
        signInAtServer()
    }

    /** Signs a user in through the stand-in server's mobile activation, so the server knows its token. */
    fun signInAtServer(mobile: String = "09120000001") {
        val ws = WebService.getInstance()
        val headers = arrayOf("AndroidApp_nF3", "178", "35", "robolectric", "device-1", "")
        val sent = ws.execute(ws.api.requestMobileCode(headers[0], headers[1], headers[2], headers[3], headers[4], headers[5],
            CaldeNixApi.RequestActivationCodeParam(mobile, null))).data!!
        val profile = ws.execute(ws.api.activateMobile(headers[0], headers[1], headers[2], headers[3], headers[4], headers[5],
            CaldeNixApi.MobileActivationParam(mobile, server.codeFor(mobile)!!, sent.requestToken, "android-1", null, false, false)))
        UserAccount.getInstance().setUser(profile.data!!)
    }

    /**
     * Runs the main looper until the condition holds (tasks and coroutines answer on the main thread); with [clockStep]
     * the looper's clock moves on by that much each round, the first before the condition is asked (screens that wait on delays).
     */
    fun waitFor(what: String, timeoutMs: Long = 30_000, clockStep: Duration? = null, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        var done = clockStep == null && condition()
        while (!done && System.currentTimeMillis() < end) {
            if (clockStep == null) shadowOf(Looper.getMainLooper()).idle() else shadowOf(Looper.getMainLooper()).idleFor(clockStep)
            Thread.sleep(20)
            done = condition()
        }
        assertTrue(what + " " + server.requests, done)
    }
}

/** The view and every view under it. */
fun views(view: View): List<View> =
    listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { views(view.getChildAt(it)) } else emptyList()
