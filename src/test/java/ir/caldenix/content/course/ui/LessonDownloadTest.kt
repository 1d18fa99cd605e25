/*
 * Drives HomeActivity's lessons tab under Robolectric against the server StartRule runs, checking
 * that lesson 2's media can be downloaded, fail to download, be deleted and have its statuses
 * reset. Each test builds the activity, waits until the list holds enough rows and lays the list
 * out so row views exist. It then acts on the row through its DownloadButton or its long-press
 * menu sheet. LessonResources.forLesson supplies the media object whose state, job and
 * resourcesDir the tests watch. The reset test also reads what the sync sent from the server's
 * records.
 */
package ir.caldenix.content.course.ui

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.account.UserAccount
import app.account.scheduleSync
import app.download.LessonResources
import app.download.ResourceState
import ir.caldenix.R
import ir.caldenix.StartRule
import ir.caldenix.content.course.ui.view.DownloadButton
import ir.caldenix.ui.HomeActivity
import menu.MenuBottomSheet
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import kotlinx.coroutines.runBlocking
import userstatus.coroutines.UserStatusRepositoryImpl
import java.io.File

// A lesson's media download from the row's download button (the server's lesson archive, unpacked), and the
// lesson menu removes them again.
@RunWith(RobolectricTestRunner::class)
class LessonDownloadTest {
    @get:Rule
    val start = StartRule()

    companion object {
        // the lesson archive's address comes from the API client the app made first
        @JvmStatic
        @BeforeClass
        fun fixApiAddress() = StartRule.fixApiAddress()
    }

    @Before
    fun signIn() {
        start.signInForLessons()
        // LessonResources.resources is reached statically and outlives a test instance, so it is
        // emptied before each test.
        LessonResources.resources.clear()
    }

    /** HomeActivity with its lessons tab, and the row of the lesson [number] once shown. */
    private fun lessonRow(number: Int): Pair<HomeActivity, View> {
        // setup() takes the activity through create, start and resume, so the lessons tab exists
        // before the wait.
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        // A lambda, so each call looks the RecyclerView up again; it can be null before the tab's
        // view is inflated.
        val list = { home.findViewById<RecyclerView>(R.id.recycler_view) }
        // A missing list or adapter counts as 0 rows; for number 2 the wait ends once itemCount
        // reaches 2.
        start.waitFor("lesson rows") { (list()?.adapter?.itemCount ?: 0) >= number }
        // Robolectric runs no layout pass by itself; without measure and layout at 1080×1920 the
        // RecyclerView has no children and getChildAt returns null.
        list().measure(0, 0); list().layout(0, 0, 1080, 1920)
        // Children are zero-based, so lesson 2 is child 1; this relies on the rows being laid out
        // from the top in order.
        return home to list().getChildAt(number - 1)
    }

    private fun pick(home: HomeActivity, title: String) {
        // Lets the long click's commit of the menu sheet run so the sheet fragment and its view
        // exist.
        shadowOf(Looper.getMainLooper()).idle()
        val sheet = home.supportFragmentManager.findFragmentByTag("menu_sheet") as MenuBottomSheet
        val rows = sheet.requireView() as ViewGroup
        (0 until rows.childCount).map(rows::getChildAt).first { (it as TextView).text == title }.performClick()
        // Runs whatever the picked entry posted before the caller asserts on it.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun downloadUnpacksTheLessonArchiveAndRemoveDeletesIt() {
        val (home, row) = lessonRow(2)
        val button = row.findViewById<DownloadButton>(R.id.state_view)
        // Both conditions together mean the lesson's media are known to be absent, not merely not
        // yet checked.
        start.waitFor("the download button") { button.visibility == View.VISIBLE && button.state == DownloadButton.DownloadState.DOWNLOAD }
        val media = LessonResources.forLesson("lesson-2")
        val file = File(media.resourcesDir, "res-2-1")
        button.performClick()
        start.waitFor("the lesson's media") { media.state.value is ResourceState.AvailableState && file.exists() }
        // copyOf(4) keeps the first four bytes, padding with zeros if the file is shorter; a file
        // that starts with the RIFF header shows that real content was unpacked.
        assertEquals("RIFF", file.readBytes().copyOf(4).toString(Charsets.US_ASCII))
        start.waitFor("the button hidden") { button.visibility == View.GONE }

        row.performLongClick()
        pick(home, "Delete")
        // Checked right after pick has idled the looper, so the delete must be finished by then.
        assertFalse(media.resourcesDir.exists())
        start.waitFor("the download button again") { button.visibility == View.VISIBLE && button.state == DownloadButton.DownloadState.DOWNLOAD }
    }

    private fun menu(home: HomeActivity, row: View): List<String> {
        row.performLongClick()
        shadowOf(Looper.getMainLooper()).idle()
        val rows = (home.supportFragmentManager.findFragmentByTag("menu_sheet") as MenuBottomSheet).requireView() as ViewGroup
        // Index 0 is skipped, so only the entries are read; a disabled entry gets " (off)"
        // appended, e.g. "Reset (off)".
        return (1 until rows.childCount).map { (rows.getChildAt(it) as TextView).let { t -> t.text.toString() + if (t.isEnabled) "" else " (off)" } }
    }

    // The lesson menu offers Download until the media are on the device and Delete after; Reset needs a score.
    @Test
    fun lessonMenuOffersWhatTheMediaStateAllows() {
        val (home, row) = lessonRow(2)
        val media = LessonResources.forLesson("lesson-2")
        // Reading the menu before the media state is known could list the wrong entry.
        start.waitFor("the media state") { media.state.value is ResourceState.UnavailableState && row.findViewById<View>(R.id.state_view).visibility == View.VISIBLE }
        assertEquals(listOf("Reset (off)", "Download"), menu(home, row))
        pick(home, "Download")
        start.waitFor("the lesson's media") { media.state.value is ResourceState.AvailableState && File(media.resourcesDir, "res-2-1").exists() }
        assertEquals(listOf("Reset (off)", "Delete"), menu(home, row))
    }

    // A download the server cannot answer leaves no files and the download button back in place.
    @Test
    fun aFailedDownloadLeavesTheLessonUnavailable() {
        val (_, row) = lessonRow(2)
        val button = row.findViewById<DownloadButton>(R.id.state_view)
        start.waitFor("the download button") { button.visibility == View.VISIBLE && button.state == DownloadButton.DownloadState.DOWNLOAD }
        val media = LessonResources.forLesson("lesson-2")
        // With the server closed before the click, the archive request fails.
        start.server.close()
        button.performClick()
        // A null job does not count as ended.
        start.waitFor("the download to end") { media.job?.isCompleted == true }
        // Lets the button take up the state the failed job left behind.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(media.state.value is ResourceState.UnavailableState)
        assertFalse(File(media.resourcesDir, "res-2-1").exists())
        assertEquals(DownloadButton.DownloadState.DOWNLOAD, button.state)
    }

    // A lesson with a result offers Reset; Reset clears the statuses of the lesson and its items, and the sync sends
    // the lesson's status as deleted.
    @Test
    fun resetClearsTheLessonsStatuses() {
        val (first, row) = lessonRow(2)
        val media = LessonResources.forLesson("lesson-2")
        start.waitFor("the media state") { media.state.value is ResourceState.UnavailableState && row.findViewById<View>(R.id.state_view).visibility == View.VISIBLE }
        // Opens the sheet only to pick from it; the returned entries are not used.
        menu(first, row)
        pick(first, "Download")
        start.waitFor("the lesson's media") { media.state.value is ResourceState.AvailableState }
        val statuses = UserStatusRepositoryImpl.getInstance()
        // saveItemStatus suspends, so runBlocking waits for the write; a score of 100 gives the
        // lesson a result.
        runBlocking { statuses.saveItemStatus("item-2-1", true, 100f) }
        // the lesson list reads the statuses when it loads
        val (home, again) = lessonRow(2)
        assertEquals(listOf("Reset", "Delete"), menu(home, again))
        pick(home, "Reset")
        // Both conditions are checked: the lesson has no status and item-2-1 has none left.
        start.waitFor("the statuses cleared") {
            runBlocking { statuses.fetchStatus("lesson-2") == null && statuses.fetchItemStatuses(listOf("item-2-1")).isEmpty() }
        }
        UserAccount.getInstance().scheduleSync()
        val user = UserAccount.getInstance().user!!.id
        start.waitFor("the deleted status at the server") {
            // A record that lacks deleted_at gives null, which is not false, so only records that
            // carry a non-null deleted_at count.
            start.server.records("$user/user_statuses").any { it.get("content_uid").asString == "lesson-2" && it.get("deleted_at")?.isJsonNull == false }
        }
    }
}
