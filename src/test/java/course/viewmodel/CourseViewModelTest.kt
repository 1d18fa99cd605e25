/*
 * Syncs the course after a mobile sign-in against an ApiServer, then builds CourseViewModel and
 * polls its uiState until lessons are loaded. It checks the level and the lessons the view model
 * shows. dropSingletons runs before and after the test and clears the cached WebService and
 * ContentRepositoryImpl instances by reflection. Each run therefore builds them again against the
 * current server URL.
 */
package course.viewmodel

import android.app.Application
import android.net.Uri
import android.os.Looper
import androidx.work.Configuration
import androidx.work.WorkManager
import app.account.UserAccount
import content.course.data.ContentRepositoryImpl
import content.course.domain.LessonSelectionPolicy
import ir.caldenix.data.CaldeNixApi
import ir.caldenix.data.WebService
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import server.ApiServer

// The lessons tab's view model: after the course sync it shows the course's level and that level's
// lessons from content.db. ProjApp is not in the build yet: the plain Application stands in for it.
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CourseViewModelTest {

    @Before
    @After
    fun dropSingletons() {
        // Sets the static fields "created" and "INSTANCE" to null. isAccessible allows the write
        // whatever the field's visibility, and a renamed field makes getDeclaredField throw here.
        for (type in listOf(WebService::class.java to "created", ContentRepositoryImpl::class.java to "INSTANCE")) {
            type.first.getDeclaredField(type.second).apply { isAccessible = true }.set(null, null)
        }
    }

    @Test
    fun showsTheSelectedLevelAndItsLessonsAfterTheSync() = ApiServer().start().use { server ->
        System.setProperty(WebService.BASE_URL_PROPERTY, server.baseUrl)
        val app = RuntimeEnvironment.getApplication()
        app.contentResolver.query(Uri.parse("content://ir.caldenix.appcontext"), null, null, null, null)
        // WorkManager is initialized with a default configuration before any repository or view
        // model work starts.
        WorkManager.initialize(app, Configuration.Builder().build())

        val ws = WebService.getInstance()
        val mobile = "09120000002"
        // The same six header strings are passed, in order, to both account calls.
        val headers = arrayOf("AndroidApp_nF3", "178", "35", "robolectric", "device-1", "")
        // requestMobileCode returns the requestToken. activateMobile sends it with the code the
        // server issued for this mobile and returns the signed-in profile.
        val sent = ws.execute(ws.api.requestMobileCode(headers[0], headers[1], headers[2], headers[3], headers[4], headers[5],
            CaldeNixApi.RequestActivationCodeParam(mobile, null))).data!!
        val profile = ws.execute(ws.api.activateMobile(headers[0], headers[1], headers[2], headers[3], headers[4], headers[5],
            CaldeNixApi.MobileActivationParam(mobile, server.codeFor(mobile)!!, sent.requestToken, "android-1", null, false, false)))
        // The user is set before the sync, because a signed-out sync is refused by the server.
        UserAccount.getInstance().setUser(profile.data!!)
        runBlocking {
            // The policy selects no lessons, yet the level's lesson list is still expected in the
            // view model below.
            ContentRepositoryImpl.getInstance().syncCourse(object : LessonSelectionPolicy {
                override suspend fun selectLessons(courseId: String) = emptyList<String>()
            })
        }

        val viewModel = CourseViewModel()
        // Polls for up to 20 seconds while the state is still loading or has no lessons. Each turn
        // idles the main looper and then sleeps 20 ms.
        val deadline = System.currentTimeMillis() + 20_000
        while (viewModel.uiState.value.let { it.isLoading || it.lessons.isEmpty() } && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }

        val state = viewModel.uiState.value
        // Once lessons are present, the state must carry no error and must not be marked
        // incomplete.
        assertEquals(null, state.error)
        assertFalse(state.isIncomplete)
        assertEquals(listOf("level-1"), state.levels.map { it.id })
        assertEquals("level-1", state.selectedLevel!!.id)
        // The one level is selected, and its two lessons are listed in order.
        assertEquals(listOf("lesson-1", "lesson-2"), state.lessons.map { it.lesson.id })
    }
}
