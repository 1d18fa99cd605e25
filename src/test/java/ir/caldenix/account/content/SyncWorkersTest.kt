/*
 * Runs the app's sync workers end to end. Each test puts a record on the server as another device
 * of the user would, makes a local change through the matching repository, and calls
 * UserAccount.scheduleSync. It then waits for the named unique work to finish and checks that both
 * records are on the server and in the local store. StartRule supplies the server, WorkManager and
 * waitFor. The @Before signs a user in at the server and, once the cached flags have loaded, turns
 * the glossary, library and streak flags on. The last test checks when the enqueue calls refuse.
 */
package ir.caldenix.account.content

import activity.repository.ActivityRepositoryImpl
import androidx.work.WorkInfo
import androidx.work.WorkManager
import app.account.UserAccount
import app.account.scheduleSync
import app.activity.ActivityRecord
import app.data.repository.LeitnerRepositoryImpl
import app.dictionary.CardChange
import app.dictionary.CardSyncData
import app.dictionary.LeitnerBox
import app.feature.FeatureFlags
import app.reminder.ApiStreak
import app.streak2.StreakRepositoryImpl
import app.time.Day
import content.course.data.ContentRepositoryImpl
import content.course.domain.NextLessonSelector
import com.flagsmith.FlagsAndTraits
import ir.caldenix.StartRule
import ir.caldenix.data.CaldeNixApi
import ir.caldenix.data.WebService
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import reader.data.ReaderRepositoryImpl
import reader.model.BookSyncRecord
import java.util.Date

/**
 * The stores' sync workers as the app queues them (UserAccount.scheduleSync) against the stand-in server: a change
 * made here and one another device of the same user sent meet on both sides.
 */
@RunWith(RobolectricTestRunner::class)
class SyncWorkersTest {
    /**
     * The API address must be fixed before the application's start builds WebService, so it is set
     * once for the class, before any rule runs.
     */
    companion object {
        @BeforeClass
        @JvmStatic
        fun fixApiAddress() = StartRule.fixApiAddress()
    }

    @get:Rule
    val start = StartRule()
    /**
     * This is a getter, so each use reaches the WebService current at that moment rather than one
     * captured earlier.
     */
    private val ws get() = WebService.getInstance()

    @Before
    fun signIn() {
        start.signInAtServer()
        // The flags are applied only after the cached load reports COMPLETE, so that load cannot
        // finish after them and replace them.
        start.waitFor("the cached flags") { FeatureFlags.getInstance().loadingState.value == FeatureFlags.LoadingState.COMPLETE }
        FeatureFlags.getInstance().applyFlagsAndTraits(FlagsAndTraits().apply {
            // Only these three flags are on. A feature left out counts as off, as the last test
            // shows.
            parse("""{"flags":[{"feature":{"name":"glossary"},"enabled":true},{"feature":{"name":"library"},"enabled":true},""" +
                """{"feature":{"name":"streak"},"enabled":true}]}""")
        })
    }

    /** What the server holds for the signed-in user. */
    private fun served(resource: String) = start.server.records("${UserAccount.getInstance().user!!.id}/$resource")

    private fun syncAndWait(vararg works: String) {
        // The stores' syncs are queued together, and the test then waits only for the unique work
        // names it is given.
        UserAccount.getInstance().scheduleSync()
        val wm = WorkManager.getInstance(RuntimeEnvironment.getApplication())
        for (work in works) {
            // Each name is waited on until a run has finished. Then single() requires exactly one
            // entry, and it must be SUCCEEDED. A failed or cancelled run, or a second entry, fails
            // the test.
            start.waitFor(work) { wm.getWorkInfosForUniqueWork(work).get().any { it.state.isFinished } }
            assertEquals(WorkInfo.State.SUCCEEDED, wm.getWorkInfosForUniqueWork(work).get().single().state)
        }
    }

    @Test
    fun courseCheckFlagsACourseBehindTheServer() {
        // a fresh course store: the repository is process-wide and an earlier test's sync may still run on it
        ContentRepositoryImpl::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }.set(null, null)
        // The instance is taken after the reset, so it is the fresh store that the queued workers
        // also reach.
        val course = ContentRepositoryImpl.getInstance() as ContentRepositoryImpl
        // queued with the stores' syncs: the course sync stores the served course
        syncAndWait("course_sync_worker", "course_check_sync_worker")
        // the two run side by side (as CourseViewModel runs them), so the check may have asked before the course was
        // stored: after a sync, the check finds the stored course current
        runBlocking { course.syncCourse(NextLessonSelector()); course.checkSync() }
        // session is the syncing flag. False means the check found nothing on the server newer
        // than what is stored.
        assertFalse(course.session.value)
        // once the stored course is gone the check finds the served one newer and raises the syncing flag
        runBlocking { course.clearAll() }
        // enqueueCheckSync returns true when it queued the check.
        assertTrue(CourseSyncWorker.enqueueCheckSync())
        start.waitFor("the course check to raise the syncing flag") { course.session.value }
    }

    @Test
    fun leitnerCardsMeet() {
        val today = Day.DayUtils.today()
        // The card is sent straight to the API, as another device would send it: banana in BOX2,
        // with Date(0), the epoch, as the sync date.
        val sent = ws.execute(ws.api.syncLeitner(CardSyncData(Date(0), listOf(CardChange("banana", 1, LeitnerBox.BOX2, today)))))
        assertTrue(sent.isSuccessful)
        val repo = LeitnerRepositoryImpl.getInstance() as LeitnerRepositoryImpl
        // apple is a local card the server has not yet seen.
        runBlocking { repo.addCards(listOf(CardChange("apple", 1, LeitnerBox.BOX1, today))) }

        syncAndWait("glossary_sync_worker")
        // The server must now hold both words, its own banana and the uploaded apple.
        assertEquals(setOf("apple", "banana"), served("leitner_cards").map { it["word"].asString }.toSet())
        @Suppress("UNCHECKED_CAST")
        val local = runBlocking { repo.fetchCards(false) } as List<CardChange>
        assertTrue(local.map { it.word }.containsAll(listOf("apple", "banana")))
    }

    @Test
    fun libraryBooksMeet() {
        // b2 goes to the server directly, while b1 is added on the device from its preview.
        val sent = ws.execute(ws.api.syncLibrary(CaldeNixApi.LibrarySyncParam(Date(0), listOf(BookSyncRecord("b2", Date(), null)), emptyList())))
        assertTrue(sent.isSuccessful)
        val repo = ReaderRepositoryImpl.getInstance()
        runBlocking { repo.addToMyBook(repo.loadBookPreview("b1")) }

        syncAndWait("reader_sync_worker")
        assertEquals(setOf("b1", "b2"), served("books").map { it["book_id"].asString }.toSet())
        // Both books loading locally shows that the served b2 came down and b1 stayed.
        runBlocking { assertTrue(repo.loadBook("b2") != null && repo.loadBook("b1") != null) }
    }

    @Test
    fun studyActivitiesMeet() {
        val today = Day.DayUtils.today()
        val yesterday = Day.DayUtils.plusDays(today, -1)
        // The server gets 120 for yesterday, and the device records 60 for today, so each side
        // starts with one day the other lacks.
        val sent = ws.execute(ws.api.syncActivities(CaldeNixApi.ActivitiesSyncParam(Date(0),
            listOf(ActivityRecord(yesterday.toDate(), 120, 0, 0, 0, 0, null, null, Date())))))
        assertTrue(sent.isSuccessful)
        val repo = ActivityRepositoryImpl.instance
        runBlocking { repo.addStudyTime(today, 60) }

        syncAndWait("user_activity_sync_worker")
        // The study durations on the server are compared as a set, so the order of the records
        // does not matter.
        assertEquals(setOf(60L, 120L), served("activities").map { it["study_duration"].asLong }.toSet())
        runBlocking {
            assertEquals(120L, repo.getDailyActivity(yesterday).studyTimeSpent)
            assertEquals(60L, repo.getDailyActivity(today).studyTimeSpent)
        }
    }

    @Test
    fun streaksMeet() {
        val today = Day.DayUtils.today()
        val earlier = Day.DayUtils.plusDays(today, -10)
        // The served streak starts ten days ago and ends two days after that. Locally, today's
        // streak is met.
        val sent = ws.execute(ws.api.syncStreaks(CaldeNixApi.StreaksSyncParam(Date(0),
            listOf(ApiStreak(earlier, Day.DayUtils.plusDays(earlier, 2), null, null, Date())))))
        assertTrue(sent.isSuccessful)
        val repo = StreakRepositoryImpl.getInstance() as StreakRepositoryImpl
        runBlocking { repo.meetStreak(today) }

        syncAndWait("user_activity_sync_worker")
        // The server must hold exactly two streaks: its own and today's from the device.
        assertEquals(2, served("streaks").size)
        // The range from earlier to today must list the streaks by first day in order: the served
        // one first, then today's.
        runBlocking { assertEquals(listOf(earlier, today), repo.getStreakRange(earlier, today).map { it.firstDay }) }
    }

    @Test
    fun syncsAreQueuedOnlyWithTheirFlagOnAndNoSignOutRunning() {
        // This is a lambda, so each assertion queues afresh under the current sign-out and flag
        // state. Each call returns whether it queued work.
        val queued = { listOf(GlossarySyncWorker.enqueueSync(3), ReaderSyncWorker.enqueueSync(1), UserActivitySyncWorker.schedule(3)) }
        val account = UserAccount.getInstance()
        // While a sign-out is in progress, all three calls must refuse.
        account.logoutInProgress.set(true)
        try {
            assertEquals(listOf(false, false, false), queued())
        } finally {
            // The finally clears the flag even if the assertion fails, so the steps below start
            // without it.
            account.logoutInProgress.set(false)
        }
        assertEquals(listOf(true, true, true), queued())
        // a missing flag counts as off
        FeatureFlags.getInstance().applyFlagsAndTraits(FlagsAndTraits().apply { parse("""{"flags":[]}""") })
        assertEquals(listOf(false, false, false), queued())
    }
}
