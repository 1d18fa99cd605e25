/*
 * Writes one media file for a lesson plus a download preference, runs clearData, and checks that
 * the file, the lesson's available state and the preference are all gone. Singletons are reset
 * around the test, so no WebService or content repository from another test carries over.
 */
package splash

import android.app.Application
import android.net.Uri
import app.download.LessonResources
import app.download.ResourceState
import content.course.data.ContentRepositoryImpl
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

// Clearing the app's data removes every lesson's downloaded media and the download preferences.
// ProjApp is not in the build yet: the plain Application stands in for it.
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ClearDataTest {

    /**
     * Runs both before and after the test, so neither this test nor the next sees instances built
     * against another server or application.
     */
    @Before
    @After
    fun dropSingletons() {
        for (type in listOf(WebService::class.java to "created", ContentRepositoryImpl::class.java to "INSTANCE")) {
            // Each field is static, so set(null, null) clears it; renaming either field makes
            // getDeclaredField throw NoSuchFieldException.
            type.first.getDeclaredField(type.second).apply { isAccessible = true }.set(null, null)
        }
    }

    @Test
    fun removesLessonMediaAndResetsTheirState() = ApiServer().start().use { server ->
        System.setProperty(WebService.BASE_URL_PROPERTY, server.baseUrl)
        val app = RuntimeEnvironment.getApplication()
        // The query's result is discarded; only the call to the provider under this authority
        // matters.
        app.contentResolver.query(Uri.parse("content://ir.caldenix.appcontext"), null, null, null, null)

        val resources = LessonResources.forLesson("lesson-1")
        resources.resourcesDir.mkdirs()
        resources.lessonFile("audio-1").writeText("media")
        // Re-reads the lesson's folder, so the state moves to available now that the file exists.
        resources.refresh()
        assertEquals(ResourceState.AvailableState.INSTANCE, resources.flow.value)
        // commit writes synchronously, so the preference is present before clearData runs.
        LessonResources.prefs.edit().putBoolean("lesson-1", true).commit()

        runBlocking { clearData() }

        // After clearData, the file is gone, the state is back to unavailable and no download
        // preference is left.
        assertFalse(resources.lessonFile("audio-1").exists())
        assertEquals(ResourceState.UnavailableState.INSTANCE, resources.flow.value)
        assertTrue(LessonResources.prefs.all.isEmpty())
    }
}
