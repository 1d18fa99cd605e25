package content.course.data

import android.app.Application
import android.net.Uri
import androidx.work.Configuration
import androidx.work.WorkManager
import app.account.UserAccount
import content.course.domain.LessonSelectionPolicy
import content.course.domain.SyncResult
import ir.caldenix.data.CaldeNixApi
import ir.caldenix.data.WebService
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

// The course sync from the API stand-in into content.db, read back through the repository.
// ProjApp is not in the build yet: the plain Application stands in for it here.
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CourseSyncTest {

    // WebService and the repository are process-wide singletons; the sandbox outlives a test, so each
    // test starts them afresh against its own server.
    @Before
    @After
    fun dropSingletons() {
        for (type in listOf(WebService::class.java to "created", ContentRepositoryImpl::class.java to "INSTANCE")) {
            type.first.getDeclaredField(type.second).apply { isAccessible = true }.set(null, null)
        }
    }

    @Test
    fun syncsTheCourseIntoContentDbAndReadsLevelsAndLessons() = ApiServer().start().use { server ->
        System.setProperty(WebService.BASE_URL_PROPERTY, server.baseUrl)
        val app = RuntimeEnvironment.getApplication()
        app.contentResolver.query(Uri.parse("content://ir.caldenix.appcontext"), null, null, null, null)
        // the event log schedules its upload through WorkManager
        WorkManager.initialize(app, Configuration.Builder().build())
        val repo = ContentRepositoryImpl.getInstance()
        val secondLesson = object : LessonSelectionPolicy {
            override suspend fun selectLessons(courseId: String) = listOf("lesson-2")
        }

        // signed out, the server refuses the sync: the error is thrown and kept as the sync status
        val refused = runCatching { runBlocking { repo.syncCourse(secondLesson) } }.exceptionOrNull()
        assertTrue(refused.toString(), refused != null)
        assertTrue(repo.settings.value is SyncResult.Error)
        assertFalse(repo.session.value)

        val ws = WebService.getInstance()
        val mobile = "09120000001"
        val headers = arrayOf("AndroidApp_nF3", "178", "35", "robolectric", "device-1", "")
        val sent = ws.execute(ws.api.requestMobileCode(headers[0], headers[1], headers[2], headers[3], headers[4], headers[5],
            CaldeNixApi.RequestActivationCodeParam(mobile, null))).data!!
        val profile = ws.execute(ws.api.activateMobile(headers[0], headers[1], headers[2], headers[3], headers[4], headers[5],
            CaldeNixApi.MobileActivationParam(mobile, server.codeFor(mobile)!!, sent.requestToken, "android-1", null, false, false)))
        UserAccount.getInstance().setUser(profile.data!!)

        runBlocking {
            repo.syncCourse(secondLesson)
            assertEquals(SyncResult.Idle, repo.settings.value)
            val courseId = repo.getUserId()
            assertEquals("course-en", repo.fetchCertificate(courseId)!!.dataset)
            val levels = repo.deleteLesson(courseId)
            assertEquals(listOf("level-1"), levels.map { it.id })
            val lessons = repo.fetchSubscription(levels.single().id)
            assertEquals(listOf("lesson-1" to true, "lesson-2" to false), lessons.map { it.id to it.isFree })
            assertEquals(listOf("lesson-1", "lesson-2"), repo.selectLessons(courseId))
            // only the selected lesson's stories and items were fetched
            assertEquals(listOf("lesson-2"), repo.refreshToken(courseId))
            assertTrue(repo.saveReview("lesson-1").isEmpty())
            val stories = repo.saveReview("lesson-2")
            assertEquals(2, stories.sumOf { repo.submitProgress(it.id).size })
            assertEquals("level-1", repo.fetchCourse(repo.fetchReviews("lesson-2")!!.levelId)!!.id)

            // a second sync of an unchanged course keeps the same rows
            repo.syncCourse(secondLesson)
            assertEquals(lessons, repo.fetchSubscription("level-1"))

            (repo as ContentRepositoryImpl).clearAll()
            assertTrue(repo.deleteLesson(courseId).isEmpty())
        }
    }
}
