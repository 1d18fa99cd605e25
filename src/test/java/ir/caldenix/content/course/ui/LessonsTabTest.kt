package ir.caldenix.content.course.ui

import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.settings.AppSettings
import app.settings.PreferenceKey
import content.course.data.ContentRepositoryImpl
import ir.caldenix.R
import ir.caldenix.StartRule
import ir.caldenix.ui.HomeActivity
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

// J4: the lessons tab of HomeActivity lists the levels and lessons the course sync brought from the server.
@RunWith(RobolectricTestRunner::class)
class LessonsTabTest {
    @get:Rule
    val start = StartRule()

    @Before
    fun signIn() {
        AppSettings.getInstance().putPreference(PreferenceKey.WELCOME_DONE, true)
        // the content repository keeps content.db of an earlier test's application
        ContentRepositoryImpl::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }.set(null, null)
        start.signInAtServer()
    }

    private fun idle(until: () -> Boolean) {
        repeat(300) {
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
        val titles = (0 until rows.childCount).map { rows.getChildAt(it).findViewById<TextView>(R.id.title_text).text.toString() }
        assertEquals(listOf("Lesson 1", "Lesson 2"), titles)
    }
}
