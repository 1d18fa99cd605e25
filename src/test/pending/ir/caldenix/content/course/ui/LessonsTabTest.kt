package ir.caldenix.content.course.ui

import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.work.Configuration
import androidx.work.WorkManager
import app.account.UserAccount
import app.settings.AppSettings
import app.settings.PreferenceKey
import content.course.data.ContentRepositoryImpl
import ir.caldenix.R
import ir.caldenix.data.CaldeNixApi
import ir.caldenix.data.WebService
import ir.caldenix.ui.HomeActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.ApiServer
import java.time.Duration

// J4: the lessons tab of HomeActivity lists the levels and lessons the course sync brought from the server.
@RunWith(RobolectricTestRunner::class)
class LessonsTabTest {
    private val server = ApiServer()

    @Before
    fun startServer() {
        server.start()
        val app = RuntimeEnvironment.getApplication()
        if (!WorkManager.isInitialized()) WorkManager.initialize(app, Configuration.Builder().build())
        System.setProperty("caldenix.api.url", server.baseUrl)
        System.setProperty("caldenix.flags.url", server.baseUrl)
        AppSettings.getInstance().putPreference(PreferenceKey.WELCOME_DONE, true)
        // the server client and the content repository are process-wide; ProjApp made them before the server's port was set
        for ((type, field) in listOf(WebService::class.java to "created", ContentRepositoryImpl::class.java to "INSTANCE")) {
            type.getDeclaredField(field).apply { isAccessible = true }.set(null, null)
        }
        val ws = WebService.getInstance()
        val mobile = "09120000001"
        val headers = arrayOf("AndroidApp_nF3", "178", "35", "robolectric", "device-1", "")
        val sent = ws.execute(ws.api.requestMobileCode(headers[0], headers[1], headers[2], headers[3], headers[4], headers[5],
            CaldeNixApi.RequestActivationCodeParam(mobile, null))).data!!
        val profile = ws.execute(ws.api.activateMobile(headers[0], headers[1], headers[2], headers[3], headers[4], headers[5],
            CaldeNixApi.MobileActivationParam(mobile, server.codeFor(mobile)!!, sent.requestToken, "android-1", null, false, false)))
        UserAccount.getInstance().setUser(profile.data!!)
    }

    @After
    fun stopServer() = server.close()

    private fun idle(until: () -> Boolean) {
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            if (until()) return
            Thread.sleep(50)
        }
    }

    @Test
    fun lessonsTabShowsTheSyncedLessons() {
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        val list = { home.findViewById<RecyclerView>(R.id.recycler_view) }
        idle { (list()?.adapter?.itemCount ?: 0) > 0 }
        val rows = list()
        rows.measure(0, 0); rows.layout(0, 0, 1080, 1920)
        val titles = (0 until rows.childCount).map { rows.getChildAt(it).findViewById<TextView>(R.id.title_text).text.toString() }
        assertEquals(listOf("Lesson 1", "Lesson 2"), titles)
    }
}
