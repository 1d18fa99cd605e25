package ir.caldenix.useractivity

import android.os.Looper
import android.widget.TextView
import androidx.work.Configuration
import androidx.work.WorkManager
import app.account.UserAccount
import app.feature.FeatureFlags
import app.account2.UserProfile
import com.google.gson.Gson
import app.useractivity.periodic.ProgressTracker
import ir.caldenix.R
import ir.caldenix.useractivity.ui.StreakActivity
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

@RunWith(RobolectricTestRunner::class)
class StreakScreenTest {
    private val server = ApiServer()
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        server.start()
        if (!WorkManager.isInitialized()) WorkManager.initialize(app, Configuration.Builder().build())
        System.setProperty("caldenix.api.url", server.baseUrl)
        System.setProperty("caldenix.flags.url", server.baseUrl)
        // the flags from the stand-in server (the app read its flags address before this test set it)
        FeatureFlags.apiUrl = server.baseUrl
        FeatureFlags.instance.refresh()
        FeatureFlags.instance.executor.submit {}.get()
        shadowOf(Looper.getMainLooper()).idle()
        UserAccount.getInstance().user = Gson().fromJson("""{"id":7,"access_token":"token-7"}""", UserProfile::class.java)
    }

    @After
    fun tearDown() = server.close()

    private fun idle() = repeat(20) { Thread.sleep(50); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)) }

    @Test
    fun fiveMinutesOfStudyShowAOneDayStreak() {
        // a lesson reports its time spent, as LessonActivity does
        ProgressTracker().addStudyTime(300)
        idle()

        // the home menu's activity item opens the user activity page
        StreakActivity.Launcher.start(app, StreakActivity.Page.USER_ACTIVITY, null)
        val activity = Robolectric.buildActivity(StreakActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        idle()
        assertEquals("1", activity.findViewById<TextView>(R.id.count).text.toString())
    }
}
