package ir.caldenix.content.course.ui

import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import content.course.data.ContentRepositoryImpl
import content.course.domain.NextLessonSelector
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
import kotlinx.coroutines.runBlocking
import userstatus.coroutines.UserStatusRepositoryImpl

// The lessons tab of HomeActivity lists the levels and lessons the course sync brought from the server.
@RunWith(RobolectricTestRunner::class)
class LessonsTabTest {
    @get:Rule
    val start = StartRule()

    @Before
    fun signIn() = start.signInForLessons()

    private fun idle(until: () -> Boolean) {
        repeat(300) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            if (until()) return
            Thread.sleep(50)
        }
    }

    /** Starts HomeActivity (its first tab is the lessons tab) and waits for the lesson rows. */
    private fun lessonRows(): Pair<HomeActivity, RecyclerView> {
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        val list = { home.findViewById<RecyclerView>(R.id.recycler_view) }
        idle { (list()?.adapter?.itemCount ?: 0) > 0 }
        val rows = list()
        rows.measure(0, 0); rows.layout(0, 0, 1080, 1920)
        return home to rows
    }

    @Test
    fun lessonsTabShowsTheSyncedLessons() {
        val rows = lessonRows().second
        val titles = (0 until rows.childCount).map { rows.getChildAt(it).findViewById<TextView>(R.id.title_text).text.toString() }
        assertEquals(listOf("Lesson 1", "Lesson 2"), titles)
    }

    // A tap on a lesson row opens the lesson's screen, which loads the lesson.
    @Test
    fun tappingALessonOpensIt() {
        val (home, rows) = lessonRows()
        rows.getChildAt(0).performClick()
        val intent = shadowOf(home).nextStartedActivity
        assertEquals(LessonActivity::class.java.name, intent.component!!.className)
        assertEquals("lesson-1", intent.getStringExtra("lesson_id"))
        val lesson = Robolectric.buildActivity(LessonActivity::class.java, intent).setup().get()
        val toolbar = { lesson.findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar) }
        idle { toolbar()?.title?.isNotEmpty() == true }
        assertEquals("Lesson 1 |", toolbar().title.toString().substringBefore(" |") + " |")
    }

    // The lesson whose items were passed last is the tab's current one, and the course sync picks lessons from it.
    @Test
    fun theLastStudiedLessonIsCurrentAndTheSyncPicksLessonsFromIt() {
        lessonRows()
        runBlocking { listOf("item-2-1", "item-2-2").forEach { UserStatusRepositoryImpl.getInstance().saveItemStatus(it, true, 100f) } }
        val rows = lessonRows().second
        assertEquals(listOf(false, true), (0 until rows.childCount).map { rows.getChildAt(it).isSelected })
        val courseId = ContentRepositoryImpl.getInstance().getUserId()
        assertEquals(listOf("lesson-2", "lesson-1"), runBlocking { NextLessonSelector().selectLessons(courseId) })
    }
}
