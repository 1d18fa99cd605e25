package ir.caldenix.useractivity

import android.os.Looper
import android.widget.TextView
import app.feature.FeatureFlags
import app.useractivity.periodic.ProgressTracker
import ir.caldenix.R
import ir.caldenix.useractivity.ui.StreakActivity
import ir.caldenix.useractivity.ui.view.PeriodicActivitySheet
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import ir.caldenix.StartRule
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class StreakScreenTest {
    @get:Rule
    val start = StartRule()
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // the flags from the stand-in server (the app read its flags address before this test set it)
        FeatureFlags.apiUrl = start.server.baseUrl
        FeatureFlags.instance.refresh()
        FeatureFlags.instance.executor.submit {}.get()
        shadowOf(Looper.getMainLooper()).idle()
        start.signIn()
    }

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

        // its periodic activity button opens the sheet of study time by week and month
        activity.findViewById<android.view.View>(R.id.periodic_button).performClick()
        idle()
        assertTrue(activity.supportFragmentManager.findFragmentByTag("a") is PeriodicActivitySheet)
    }
}
