package ir.caldenix.glossary.ui

import android.os.Looper
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.work.Configuration
import androidx.work.WorkManager
import app.account.UserAccount
import app.data.repository.GlossaryRepositoryImpl
import app.data.repository.LeitnerRepositoryImpl
import app.dictionary.CardChange
import app.dictionary.LeitnerBox
import app.feature.FeatureFlags
import app.listeners.LeitnerReviewFragment
import com.fasterxml.jackson.databind.ObjectMapper
import com.flagsmith.Flag
import ir.caldenix.R
import ir.caldenix.data.CaldeNixApi
import ir.caldenix.data.WebService
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import ir.caldenix.account.content.GlossarySyncWorker
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.ApiServer
import server.startApiServer
import java.time.Duration

// J8 from the start: ProjApp is the application, the stand-in server answers on 127.0.0.1.
@RunWith(RobolectricTestRunner::class)
class GlossaryScreensTest {
    private lateinit var server: ApiServer
    private var userId = 0
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        server = startApiServer()
        // ProjApp made the WebService (and what holds it) before the address was set: start them afresh
        for ((type, field) in listOf(WebService::class.java to "created", GlossaryRepositoryImpl::class.java to "INSTANCE")) {
            type.getDeclaredField(field).apply { isAccessible = true }.set(null, null)
        }
        if (!WorkManager.isInitialized()) WorkManager.initialize(app, Configuration.Builder().build())
        val ws = WebService.getInstance()
        val mobile = "09120000007"
        val h = arrayOf("AndroidApp_nF3", "178", "35", "robolectric", "device-1", "")
        val sent = ws.execute(ws.api.requestMobileCode(h[0], h[1], h[2], h[3], h[4], h[5],
            CaldeNixApi.RequestActivationCodeParam(mobile, null))).data!!
        val profile = ws.execute(ws.api.activateMobile(h[0], h[1], h[2], h[3], h[4], h[5],
            CaldeNixApi.MobileActivationParam(mobile, server.codeFor(mobile)!!, sent.requestToken, "android-1", null, false, false)))
        UserAccount.getInstance().setUser(profile.data!!)
        userId = profile.data!!.id
        // the glossary flag as the flags endpoint would serve it
        val flag = ObjectMapper().readValue("""{"feature":{"name":"glossary"},"enabled":true,"feature_state_value":null}""", Flag::class.java)
        FeatureFlags.Holder.instance.flagMap = mapOf("glossary" to flag)
    }

    @After
    fun tearDown() = server.close()

    companion object {
        // The app keeps the first server address it reads (before @Before runs): give it the port now.
        @BeforeClass
        @JvmStatic
        fun serverAddress() {
            val port = java.net.ServerSocket(0).use { it.localPort }
            System.setProperty(WebService.BASE_URL_PROPERTY, "http://127.0.0.1:$port/")
        }
    }

    private fun idleUntil(done: () -> Boolean) {
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            if (done()) return
            Thread.sleep(50)
        }
    }

    @Test
    fun searchShowsTheServedWord() {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        GlossaryActivity.Launcher.start(host)
        val intent = shadowOf(host).nextStartedActivity
        val activity = Robolectric.buildActivity(GlossaryActivity::class.java, intent).setup().get()
        val search = activity.findViewById<SearchView>(R.id.search_view)
        search.setQuery("boo", false)
        val list = activity.findViewById<RecyclerView>(R.id.recycler_view)
        fun shown() = (0 until list.childCount).map { (list.getChildAt(it) as? TextView)?.text?.toString() }
        idleUntil { "book" in shown() }
        assertTrue(shown().toString(), "book" in shown())

        // the word's report form (WordFragment's menu opens it with the word's id) sends the report
        val report = Robolectric.buildActivity(ReportActivity::class.java, ReportActivity.Launcher.withWordId(activity, "w2")).setup().get()
        report.binding.descriptionInput.setText("wrong meaning")
        report.binding.submitButton.performClick()
        fun reports() = server.records("$userId/reports")
        idleUntil { reports().isNotEmpty() }
        assertEquals("w2", reports().single().get("word_id").asString)
    }
}
