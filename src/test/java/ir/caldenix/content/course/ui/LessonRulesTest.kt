/*
 * Checks the rules a lesson session rests on, under Robolectric. A SelectDefinition grades an
 * answer, and PracticeSessionViewModel retries and scores steps. UserStatusRepositoryImpl rolls
 * item statuses up to story and lesson, and a save may overlap a sync. The challenge tests decode
 * one two-challenge JSON unit with its type filled in, so the same challenges run as a practice or
 * a review. The status tests sign in at the server, sync the course into a new content repository
 * and wipe the stored statuses first. The last test opens LessonActivity with a
 * PracticeSessionFragment and checks when its feedback sheet shows.
 */
package ir.caldenix.content.course.ui

import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.view.View
import app.challenge.CompletionMode
import app.exercise.codec.ExerciseCodec
import app.exercise.codec.LessonAssetResolver
import app.exercise.codec.ProgressStatus
import app.learning.practice.PracticeSessionViewModel
import challenge.SelectDefinition
import challenge.UserInput
import content.course.data.ContentRepositoryImpl
import content.course.domain.NextLessonSelector
import ir.caldenix.R
import ir.caldenix.StartRule
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.withLock
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import practice.session.PracticeSessionFragment
import ir.caldenix.content.learning.ui.FeedbackBottomSheet
import userstatus.coroutines.UserStatusRepositoryImpl
import util.result.UiText

// The rules a lesson session rests on: how a challenge checks an answer, how a session repeats wrong steps and
// scores, how an item's status rolls up to its story and lesson, and the challenge screen's feedback sheet.
@RunWith(RobolectricTestRunner::class)
class LessonRulesTest {
    @get:Rule
    val start = StartRule()

    /**
     * %s takes the unit type; c1's right choice is index 0 and c2's is index 1.
     */
    private val unitJson = """{"type":"%s","contents":[
        {"type":"select_definition_v1","uid":"c1","prompt":"Choose","text":"Sara walks to the park.","phrase_to_define":"park","choices":["a green public place","a kind of food"],"correct_index":0},
        {"type":"select_definition_v1","uid":"c2","prompt":"Choose","text":"She sits on a bench.","phrase_to_define":"bench","choices":["a tall tree","a long seat"],"correct_index":1}]}"""

    private fun unit(type: String) = ExerciseCodec.decodeExercises(unitJson.format(type), LessonAssetResolver("lesson-1"))

    @Test
    fun aDefinitionChallengeRevealsTheAnswerOnlyWhenNoRetryRemains() {
        // contents[1] is c2, whose right answer, index 1, is "a long seat".
        val challenge = unit("practice_v1").contents[1] as SelectDefinition
        val right = challenge.checkAnswer(UserInput.Select(1))
        assertTrue(right.isCorrect && right.isComplete)
        assertEquals(UiText.StringResource(R.string.msg_correct), right.feedback)
        val wrong = challenge.checkAnswer(UserInput.Select(0))
        assertFalse(wrong.isCorrect)
        assertTrue(wrong.isComplete)
        // With the default completion mode a wrong answer ends the challenge, and its feedback
        // names the right choice in bold.
        assertEquals(UiText.StringResource(R.string.msg_correct_is, listOf("<b>a long seat</b>")), wrong.feedback)
        // with retries left a wrong answer neither ends the challenge nor gives the answer away
        val retry = challenge.copy(completionMode = CompletionMode.MUST_PASSED).checkAnswer(UserInput.Select(0))
        assertFalse(retry.isComplete)
        assertNull(retry.feedback)
    }

    /**
     * Each pair is the step index expected on screen and the choice to give it, with the main
     * looper idled after each call so the flows update.
     */
    private fun PracticeSessionViewModel.run(vararg steps: Pair<Int, Int>) = steps.forEach { (step, choice) ->
        shadowOf(Looper.getMainLooper()).idle()
        // A wrong step brought back shows up as the same index again.
        assertEquals(step, stepStateFlow.value!!.index)
        onUserInput(stepStateFlow.value!!.content as SelectDefinition, UserInput.Select(choice))
        shadowOf(Looper.getMainLooper()).idle()
        onNext()
        shadowOf(Looper.getMainLooper()).idle()
        // A round with wrong steps ends in READY_TO_RETRY, and retry() starts the round that
        // brings them back.
        if (progressStateFlow.value.unitState == ProgressStatus.READY_TO_RETRY) { retry(); shadowOf(Looper.getMainLooper()).idle() }
    }

    @Test
    fun aPracticeRepeatsItsWrongStepsWhileAReviewScoresThemOnce() {
        val practice = PracticeSessionViewModel("item-1-4", unit("practice_v1"))
        // c1 is answered right, and c2 is answered wrong twice before it is answered right; the
        // practice still ends at 100.
        practice.run(0 to 0, 1 to 0, 1 to 0, 1 to 1)
        assertEquals(ProgressStatus.COMPLETED, practice.progressStateFlow.value.unitState)
        assertEquals(100f, practice.progressStateFlow.value.score)
        val review = PracticeSessionViewModel("item-1-4", unit("review_v1"))
        // One right and one wrong answer, with no repeat, give 50 for the review: half of its two
        // steps.
        review.run(0 to 0, 1 to 0)
        assertEquals(ProgressStatus.COMPLETED, review.progressStateFlow.value.unitState)
        assertEquals(50f, review.progressStateFlow.value.score)
    }

    /** Signs in, syncs the server's course into a fresh content repository and clears the stored statuses. */
    private suspend fun syncedCourseWithNoStatuses(): UserStatusRepositoryImpl {
        start.signInAtServer()
        // The INSTANCE field is not public, so it is made accessible and set to null through
        // reflection.
        ContentRepositoryImpl::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }.set(null, null)
        ContentRepositoryImpl.getInstance().syncCourse(NextLessonSelector())
        // deleteAll runs before the repository is returned, so every test starts from no statuses.
        return UserStatusRepositoryImpl.getInstance().also { it.deleteAll() }
    }

    @Test
    fun anItemStatusRollsUpToItsStoryAndLesson() = runBlocking {
        val statuses = syncedCourseWithNoStatuses()
        // 80 alone gives story-3 (80 + 0) / 2 = 40, so the story counts two items and is not
        // passed. Adding 60 gives (80 + 60) / 2 = 70, and the story passes.
        statuses.saveItemStatus("item-1-3", true, 80f)
        // a story passes when all its items did; its score averages over all its items
        assertEquals(listOf(Triple("story-3", false, 40f)), statuses.fetchStoryStatuses(listOf("story-3")).map { Triple(it.id, it.passed, it.score) })
        statuses.saveItemStatus("item-1-4", true, 60f)
        assertEquals(listOf(Triple("story-3", true, 70f)), statuses.fetchStoryStatuses(listOf("story-3")).map { Triple(it.id, it.passed, it.score) })
        // the lesson's other story has no status yet
        val lesson = statuses.fetchStatus("lesson-1")!!
        assertFalse(lesson.passed)
        // 35 is (70 + 0) / 2 over the lesson's two stories, checked within 0.01.
        assertEquals(35f, lesson.score!!, 0.01f)
    }

    @Test
    fun aStatusSavedWhileASyncRunsWaitsForTheNextSync() = runBlocking {
        val statuses = syncedCourseWithNoStatuses()
        // a sync holds the lock as the save starts, and ends (its time a second on) before the save writes
        val jobs = statuses.mutex.withLock {
            val sync = launch(Dispatchers.IO) { statuses.syncStatuses() }
            // Both jobs are launched in order, the sync 300 ms before the save, while this
            // coroutine still holds the lock.
            delay(300)
            val save = launch(Dispatchers.IO) { statuses.saveItemStatus("item-1-3", true, 80f) }
            delay(1200)
            listOf(sync, save)
        }
        // Joined only after withLock has released the lock, so both jobs can finish.
        jobs.joinAll()
        // The save's change is still marked local, so the next sync has it to send.
        assertTrue(statuses.hasLocalChange())
    }

    @Test
    fun aChallengeScreensFeedbackSheetStaysHiddenUntilAResult() {
        start.signIn()
        val intent = Intent(RuntimeEnvironment.getApplication(), LessonActivity::class.java).putExtra("lesson_id", "lesson-x")
        val lesson = Robolectric.buildActivity(LessonActivity::class.java, intent).setup().get()
        val screen = PracticeSessionFragment().apply { arguments = Bundle().apply { putString("item_id", "item-x") } }
        // Idling the looper next lets the fragment's view and binding be created before they are
        // read.
        lesson.addFragment(screen, null, false)
        shadowOf(Looper.getMainLooper()).idle()
        val sheet = screen.binding.feedbackSheet
        assertEquals(View.GONE, sheet.visibility)
        // An empty callback is passed, since only the visibility is checked.
        sheet.showFeedback("Well done", "Correct!", FeedbackBottomSheet.Outcome.SUCCESS) {}
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.VISIBLE, sheet.visibility)
    }
}
