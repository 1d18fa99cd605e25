// Pending: the question page gets no question (run was cut at the deadline; see the report).
package ir.caldenix.placementtest

import android.os.Bundle
import android.os.Looper
import androidx.work.Configuration
import androidx.work.WorkManager
import app.account.UserAccount
import app.feature.FeatureFlags
import app.account2.UserProfile
import app.model.quiz.Question
import app.model.quiz.Story
import app.placementtest.viewmodel.TestViewModel
import androidx.lifecycle.ViewModelProvider
import app.routing.AppGson
import com.google.gson.JsonParser
import ir.caldenix.placementtest.ui.PlacementTestActivity
import ir.caldenix.placementtest.ui.QuestionFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.ApiServer
import util.result.Resource2
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class PlacementTestJourneyTest {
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
        // the account a sign-in leaves: the server's user with its access token
        val login = (URL(server.baseUrl + "users/login").openConnection() as HttpURLConnection).run {
            requestMethod = "POST"; doOutput = true; setRequestProperty("Content-Type", "application/json")
            outputStream.use { it.write("""{"android_id":"device-1"}""".toByteArray()) }
            inputStream.use { it.readBytes().decodeToString() }
        }
        val data = JsonParser.parseString(login).asJsonObject.get("data")
        UserAccount.getInstance().user = AppGson.gson.fromJson(data, UserProfile::class.java)
    }

    @After
    fun tearDown() = server.close()

    private fun idle() = repeat(20) { Thread.sleep(50); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)) }

    @Test
    fun placementTestAnswersItsQuestionsAndReportsTheLevel() {
        // opened from a screen of the app, as the menu and the server's actions do
        val caller = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        PlacementTestActivity.Launcher.start(caller)
        val controller = Robolectric.buildActivity(PlacementTestActivity::class.java, shadowOf(caller).nextStartedActivity).setup()
        idle()
        val activity = controller.get()

        // each story's questions, opened the way a story card opens them; the first answer right, the second wrong
        for (story in listOf(Story.StoryCategory.Vocabulary, Story.StoryCategory.Grammar)) {
            PlacementTestActivity.Launcher.start(activity, PlacementTestActivity.Page.QUESTION, Bundle().apply { putSerializable("story", story) })
            controller.newIntent(shadowOf(activity).nextStartedActivity)
            idle()
            val page = activity.currentFragment as QuestionFragment
            for (pick in listOf(0, 1)) {
                val question = page.viewModel.getStoryFlow(story).value.dataOrNull as Question
                assertEquals(pick + 1, question.id!!.substringAfterLast('-').toInt())
                page.viewModel.answer(story, pick)
                idle()
            }
        }

        // back on the test page, the reloaded test carries its level
        PlacementTestActivity.Launcher.start(activity)
        controller.newIntent(shadowOf(activity).nextStartedActivity)
        idle()
        val test = ViewModelProvider(activity)[TestViewModel::class.java].stateHolder.value
        assertTrue(test.toString(), test is Resource2.Success)
        assertEquals(50, test.dataOrNull!!.score)
        assertEquals("B1", test.dataOrNull!!.grade)
    }
}
