package ir.caldenix.content.course.ui

import android.os.Looper
import android.os.Bundle
import android.os.SystemClock
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import app.caldenix.ui.StoryFragment
import app.lesson.block.PlaybackConversationFragment
import app.account.UserAccount
import app.account.scheduleSync
import app.download.ResourceState
import app.exercise.codec.ExerciseCodec
import app.exercise.codec.LessonAssetResolver
import app.exercise.codec.ProgressStatus
import app.learning.practice.PracticeSessionViewModel
import challenge.SelectDefinition
import challenge.UserInput
import course.viewmodel.LessonViewModel
import ir.caldenix.R
import ir.caldenix.StartRule
import ir.caldenix.views
import ir.caldenix.ui.HomeActivity
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

// A lesson from the lessons tab: its story of a reading and a practice opens with the lesson's resources
// downloaded; the items' results, a practice session's answers and the statuses they roll up to reach the server.
@RunWith(RobolectricTestRunner::class)
class LessonSessionTest {
    @get:Rule
    val start = StartRule()

    companion object {
        @JvmStatic
        @BeforeClass
        fun fixApiAddress() = StartRule.fixApiAddress()

        const val PRACTICE = """{"type":"practice_v1","contents":[
            {"type":"select_definition_v1","uid":"challenge-1-1","prompt":"Choose the meaning","text":"Sara walks to the park.","phrase_to_define":"park","choices":["a green public place","a kind of food"],"correct_index":0},
            {"type":"select_definition_v1","uid":"challenge-1-2","prompt":"Choose the meaning","text":"She sits on a bench.","phrase_to_define":"bench","choices":["a tall tree","a long seat"],"correct_index":1}]}"""
    }

    @Before
    fun signIn() {
        start.signInForLessons()
        // animations off, as the app honours them: no shared-element transitions between the lesson's screens
        Settings.Global.putFloat(RuntimeEnvironment.getApplication().contentResolver, Settings.Global.ANIMATOR_DURATION_SCALE, 0f)
    }

    /** Runs the main looper, its clock moving on (transitions and pre-draw wait for frames), until the condition holds. */
    private fun waitFor(what: String, condition: () -> Boolean) =
        start.waitFor(what, 45_000, Duration.ofMillis(50), condition)

    private fun View.layOut() { measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY)); layout(0, 0, 1080, 1920) }

    /** The card of [itemId] on the story screen's pages. */
    private fun LessonActivity.card(itemId: String): View? {
        window.decorView.layOut()
        return views(window.decorView).firstOrNull { v ->
            v.id == R.id.topContainer && (v.getTag(R.id.story) as? LessonViewModel.ItemUiModel)?.item?.id == itemId
        }
    }

    @Test
    fun aLessonsItemsAndTheirResultsReachTheServer() {
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        val rows = { home.findViewById<RecyclerView>(R.id.recycler_view) }
        waitFor("the lesson rows") { (rows()?.adapter?.itemCount ?: 0) > 0 }
        rows().layOut()
        rows().getChildAt(0).performClick()
        val lesson = Robolectric.buildActivity(LessonActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()

        // the lesson's stories; a card of the words' story opens its item's screen, which closes back to the story
        // (the item's data stays behind the data key; a card takes no tap in the app's first second)
        val stories = { lesson.findViewById<ViewGroup>(R.id.storiesContainer) }
        waitFor("the stories") { (stories()?.childCount ?: 0) == 2 }
        val opened = mutableListOf<Fragment>()
        lesson.supportFragmentManager.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentViewCreated(fm: FragmentManager, f: Fragment, v: View, b: Bundle?) { opened += f }
        }, false)
        stories().getChildAt(0).performClick()
        waitFor("the words' card") { (lesson.card("item-1-1")?.height ?: 0) > 0 && SystemClock.elapsedRealtime() > 1_000 }
        lesson.card("item-1-1")!!.performClick()
        waitFor("the conversation's screen, back at its story") { opened.any { it is PlaybackConversationFragment } && lesson.currentFragment is StoryFragment }
        lesson.onBackPressed()

        // the story of the reading and the practice, its resources downloaded
        waitFor("the stories again") { (stories()?.childCount ?: 0) == 2 }
        stories().getChildAt(1).performClick()
        waitFor("the reading and practice cards") { lesson.card("item-1-3") != null && lesson.card("item-1-4") != null }
        assertEquals(ResourceState.AvailableState.INSTANCE, lesson.viewModel.uiStateFlow.value.resState)

        // The items' data comes encrypted with the official build's data key, which this build lacks, so their
        // screens cannot show them: their results are recorded as those screens record them. The practice's session
        // runs on the stand-in's unit: a right answer, a wrong one, the wrong one again rightly, to its end.
        lesson.viewModel.setItemResult("item-1-3", true, 100f)
        val session = PracticeSessionViewModel("item-1-4", ExerciseCodec.decodeExercises(PRACTICE, LessonAssetResolver("lesson-1")))
        listOf(0, 0, 1).forEach { choice ->
            waitFor("a step") { session.stepStateFlow.value != null }
            session.onUserInput(session.stepStateFlow.value!!.content as SelectDefinition, UserInput.Select(choice))
            session.onNext()
            shadowOf(Looper.getMainLooper()).idle()
            if (session.progressStateFlow.value.unitState == ProgressStatus.READY_TO_RETRY) session.retry()
        }
        waitFor("the session's end") { session.progressStateFlow.value.unitState == ProgressStatus.COMPLETED }
        lesson.viewModel.setItemResult("item-1-4", true, 100f)
        val items = { lesson.viewModel.uiStateFlow.value.stories.flatMap { it.items }.filter { it.passed }.map { it.item.id } }
        waitFor("the results stored") { items().containsAll(listOf("item-1-3", "item-1-4")) }

        // the app's sync sends the statuses (items and the story they passed) and the session's attempt
        UserAccount.getInstance().scheduleSync()
        val user = UserAccount.getInstance().user!!.id
        waitFor("the statuses at the server") {
            val sent = start.server.records("$user/user_statuses").filter { it.get("passed").asBoolean }.map { it.get("content_uid").asString }
            sent.containsAll(listOf("item-1-3", "item-1-4", "story-3"))
        }
        // attempts the session's end could not send yet go with the next sync
        UserAccount.getInstance().scheduleSync()
        waitFor("the attempt at the server") {
            start.server.records("$user/attempts").any { it.get("item_uid")?.asString == "item-1-4" && it.get("status")?.asString == "passed" }
        }
    }
}
