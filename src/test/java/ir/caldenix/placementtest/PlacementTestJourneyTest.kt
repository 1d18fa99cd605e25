package ir.caldenix.placementtest

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.ConnectivityManager
import android.os.Bundle
import android.os.Looper
import android.widget.RadioGroup
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.account.UserAccount
import app.feature.FeatureFlags
import app.model.quiz.Question
import app.model.quiz.Story
import app.model.quiz.Unit
import app.placementtest.viewmodel.TestViewModel
import ir.caldenix.R
import ir.caldenix.StartRule
import ir.caldenix.views
import ir.caldenix.data.CaldeNixApi
import ir.caldenix.data.WebService
import ir.caldenix.placementtest.ui.PlacementTestActivity
import ir.caldenix.placementtest.ui.PlacementTestFragment
import ir.caldenix.placementtest.ui.QuestionFragment
import ir.caldenix.uikit.widget.listitem.ListItemCardView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import placementtest.ui.RemovableItemView
import server.startApiServer
import util.result.Resource2
import java.time.Duration
import app.ui.callbacks.PlacementTestFragment as HistoryFragment

@RunWith(RobolectricTestRunner::class)
class PlacementTestJourneyTest {
    companion object {
        // The app's WebService is made while ProjApp starts: its address (the port every test's server then takes) is set before.
        @JvmStatic @BeforeClass
        fun address() = startApiServer().close()
    }

    @get:Rule
    val start = StartRule()

    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun signIn() {
        // the flags from the stand-in server (the app read its flags address before the rule set it)
        FeatureFlags.apiUrl = start.server.baseUrl
        FeatureFlags.instance.refresh()
        FeatureFlags.instance.executor.submit {}.get()
        val ws = WebService.getInstance()
        val login = ws.execute(ws.api.login("AndroidApp_nF3", "178", "35", "robolectric", "",
            CaldeNixApi.LoginParam("android-" + System.nanoTime(), null, false)))
        UserAccount.getInstance().user = checkNotNull(login.data) { "sign-in failed: ${login.error}" }
    }

    /** Waits for the API calls on their threads and runs what they posted back, until [done]. */
    private fun settle(done: () -> Boolean) {
        repeat(150) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            if (done()) return
            Thread.sleep(100)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun placementTestScoresRightAndWrongAnswersAndListsItInTheHistory() {
        // opened from a screen of the app, as the menu and the server's actions do
        val caller = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        PlacementTestActivity.Launcher.start(caller)
        val controller = Robolectric.buildActivity(PlacementTestActivity::class.java, shadowOf(caller).nextStartedActivity).setup()
        val activity = controller.get()
        val tests = ViewModelProvider(activity)[TestViewModel::class.java]
        settle { tests.stateHolder.value is Resource2.Success }

        // a fresh test lists its stories, the first one in progress; each story opens from its card on the test page,
        // the first answer right, the second wrong
        for (story in listOf(Story.StoryCategory.Vocabulary, Story.StoryCategory.Grammar)) {
            val testPage = activity.currentFragment as PlacementTestFragment
            settle { storyCard(testPage, story) != null }
            storyCard(testPage, story)!!.performClick()
            controller.newIntent(shadowOf(activity).nextStartedActivity)
            settle { activity.currentFragment is QuestionFragment }
            val page = activity.currentFragment as QuestionFragment
            for (pick in listOf(0, 1)) {
                settle { page.binding.questionView.tag != null }
                val question = page.binding.questionView.tag as Question
                assertEquals(pick + 1, question.id!!.substringAfterLast('-').toInt())
                page.binding.questionView.findViewById<RadioGroup>(R.id.choice_layout).getChildAt(pick).performClick()
                page.binding.button.performClick()
                settle { page.binding.questionView.tag != question || activity.currentFragment !is QuestionFragment }
            }
            // the story's last answer brings back the test page (one of it), which reloads the test
            controller.newIntent(shadowOf(activity).nextStartedActivity)
            settle { tests.stateHolder.value.dataOrNull?.let { it.completedAt != null || it.stories.first { s -> s.type == story }.grade != null } == true }
            assertEquals(1, activity.supportFragmentManager.fragments.count { it is PlacementTestFragment })
        }

        val test = tests.stateHolder.value.dataOrNull!!
        assertEquals(50, test.score)
        assertEquals("B1", test.grade)

        // the history page (the test page's menu entry) lists the test with its score, loaded when the system's sticky
        // connectivity broadcast reaches it on a validated connection
        start.networkUp()
        app.sendStickyBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        activity.currentFragment!!.requireView().findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.action_history, 0)
        controller.newIntent(shadowOf(activity).nextStartedActivity)
        settle { activity.currentFragment is HistoryFragment }
        val history = activity.currentFragment as HistoryFragment
        settle { history.adapter.items.isNotEmpty() }
        val listed = history.adapter.items.single() as Unit
        assertEquals(test.id, listed.id)
        assertEquals(50, listed.score)
        val card = (history.binding.recyclerView as RecyclerView).getChildAt(0)
        card.draw(Canvas(Bitmap.createBitmap(card.width, card.height, Bitmap.Config.ARGB_8888)))
    }

    /** The card of [story] on the test page. */
    private fun storyCard(page: PlacementTestFragment, story: Story.StoryCategory) = views(page.requireView())
        .firstOrNull { (it.getTag(R.id.tag_placement_story) as? Story)?.type == story }

    /** Opens the test screen as the app does and a story's question page as its card does; returns that page once it shows a question. */
    private fun openStory(story: Story.StoryCategory): QuestionFragment {
        val caller = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        PlacementTestActivity.Launcher.start(caller)
        val controller = Robolectric.buildActivity(PlacementTestActivity::class.java, shadowOf(caller).nextStartedActivity).setup()
        val activity = controller.get()
        settle { ViewModelProvider(activity)[TestViewModel::class.java].stateHolder.value is Resource2.Success }
        PlacementTestActivity.Launcher.start(activity, PlacementTestActivity.Page.QUESTION, Bundle().apply { putSerializable("story", story) })
        controller.newIntent(shadowOf(activity).nextStartedActivity)
        settle { (activity.currentFragment as? QuestionFragment)?.binding?.questionView?.tag != null }
        return activity.currentFragment as QuestionFragment
    }

    @Test
    fun answerNeedsAChoiceAndAReopenedTestContinuesAtTheNextQuestion() {
        val page = openStory(Story.StoryCategory.Vocabulary)
        val first = page.binding.questionView.tag as Question
        assertEquals("q-vocabulary-1", first.id)

        // the button without a picked choice sends nothing and keeps the question
        page.binding.button.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(start.server.requests.none { it.startsWith("POST /placement_test/") })
        assertEquals(first, page.binding.questionView.tag)

        page.binding.questionView.findViewById<RadioGroup>(R.id.choice_layout).getChildAt(0).performClick()
        page.binding.button.performClick()
        settle { page.binding.questionView.tag != first }
        page.requireActivity().finish()

        // the screen opened again continues the same test at the story's unanswered question
        val again = openStory(Story.StoryCategory.Vocabulary)
        assertEquals("q-vocabulary-2", (again.binding.questionView.tag as Question).id)
        assertTrue(start.server.requests.none { it == "POST /placement_test" })
    }

    @Test
    fun removeReplacesATestInProgressWithAFreshOne() {
        val question = openStory(Story.StoryCategory.Vocabulary)
        val activity = question.requireActivity() as PlacementTestActivity
        val tests = ViewModelProvider(activity)[TestViewModel::class.java]
        val old = tests.stateHolder.value.dataOrNull!!.id
        question.binding.questionView.findViewById<RadioGroup>(R.id.choice_layout).getChildAt(0).performClick()
        question.binding.button.performClick()
        settle { (question.binding.questionView.tag as Question).id != "q-vocabulary-1" }

        // back on the test page, Remove starts a fresh test at the server and the page lists its stories
        activity.onBackPressedDispatcher.onBackPressed()
        settle { activity.currentFragment is PlacementTestFragment }
        val page = activity.currentFragment as PlacementTestFragment
        val shown = views(page.requireView()).filterIsInstance<RemovableItemView>().single()
        shown.binding.remove.performClick()
        settle { tests.stateHolder.value.dataOrNull?.id.let { it != null && it != old } && !shown.isAttachedToWindow }
        val atServer = start.server.records("${UserAccount.getInstance().user!!.id}/placement_tests")
        assertEquals(50, atServer.single { it["id"].asString == old }["stories"].asJsonArray[0].asJsonObject["score"].asInt)
        val latest = atServer.last()
        assertNotEquals(old, latest["id"].asString)
        assertEquals(0, latest["stories"].asJsonArray[0].asJsonObject["score"].asInt)
        val fresh = tests.stateHolder.value.dataOrNull!!
        assertEquals(latest["id"].asString, fresh.id)
        // the page's cards are the fresh test's stories, the first in progress
        val card = storyCard(page, Story.StoryCategory.Vocabulary) as ListItemCardView
        assertTrue(card.getTag(R.id.tag_placement_story) === fresh.stories.first() && card.isAttachedToWindow)
        assertEquals("In progress..", card.binding.txtSubtitle.text.toString())
    }
}
