/*
 * Checks how the challenge models grade answers through checkAnswer. The cases are word alignment
 * of a composed answer, an alternative answer accepted regardless of case, a Match that stays open
 * after a wrong pairing, and a Select that hides its answer while retries remain. A last test
 * checks HTML escaping in the word diff hint. Each test builds a challenge, passes one UserInput
 * and asserts on the result's isCorrect, isComplete, feedback or detail.
 */
package challenge

import android.app.Application
import app.challenge.Audio
import app.challenge.Choice
import app.challenge.CompletionMode
import app.text.diff.WordDiff
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Grading of practice answers by the challenge models, as the practice session calls them. */
// Robolectric for android.util.Log (the graders log the alignment); ProjApp is not in the build yet.
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ChallengeGradingTest {
    /**
     * Choices shared by the two compose challenges.
     */
    private val words = listOf("I", "go", "to", "home").map { Choice(it) }

    @Test
    fun composedAnswerIsAlignedInSentenceOrder() {
        val challenge = ListenTapCompose(
            id = "c1", prompt = "Write what you hear", tts = Audio("a1"), text = "I go to home",
            choices = words, correctTokens = listOf("I", "go", "to", "home"),
        )
        // The answer leaves out "to". Alignment follows the correct tokens, so position 2 gets a
        // null user token, and "i" still lines up with "I".
        val result = challenge.checkAnswer(UserInput.Compose(listOf("i", "go", "home")))

        assertFalse(result.isCorrect)
        assertTrue(result.isComplete) // single attempt: a wrong answer ends the challenge
        // The cast fails the test if the detail is not a compose answer.
        val detail = result.detail as Answer.Compose
        assertEquals(
            listOf(
                Answer.Compose.AlignedToken(0, "i", "I"),
                Answer.Compose.AlignedToken(1, "go", "go"),
                Answer.Compose.AlignedToken(2, null, "to"),
                Answer.Compose.AlignedToken(3, "home", "home"),
            ),
            detail.alignedTokens,
        )
    }

    @Test
    fun alternativeAnswerIsAcceptedIgnoringCase() {
        val challenge = TapCompose(
            id = "c2", prompt = "Translate", text = "I go home", choices = words,
            correctTokens = listOf("I", "go", "home"),
            alternativeAnswers = listOf(ComposeAlternative("I go to home", correctTokens = listOf("I", "go", "to", "home"))),
        )
        // The input differs in case from the alternative's four tokens and does not match the main
        // three tokens, yet it must be accepted.
        val result = challenge.checkAnswer(UserInput.Compose(listOf("i", "GO", "to", "home")))

        assertTrue(result.isCorrect)
        assertTrue(result.isComplete)
    }

    @Test
    fun wrongMatchLeavesAMustPassChallengeOpenWithoutFeedback() {
        val pairs = listOf(
            app.challenge.MatchPair(Choice("cat"), Choice("gorbe")),
            app.challenge.MatchPair(Choice("dog"), Choice("sag")),
        )
        val challenge = Match(id = "m1", prompt = "Match", pairs = pairs)
        // Picks index 0 in the FROM column and index 1 in the TO column, pairing "cat" with "sag",
        // which is a wrong pair.
        val wrong = challenge.checkAnswer(
            UserInput.Match(listOf(MatchStep(0, MatchColumn.FROM), MatchStep(1, MatchColumn.TO)))
        )
        assertFalse(wrong.isCorrect)
        assertFalse(wrong.isComplete)
        // The challenge is still open, so no feedback is given yet.
        assertNull(wrong.feedback)

        // Both pairs are right whichever column is tapped first: 0 goes FROM then TO, and 1 goes
        // TO then FROM.
        val done = challenge.checkAnswer(
            UserInput.Match(
                listOf(
                    MatchStep(0, MatchColumn.FROM), MatchStep(0, MatchColumn.TO),
                    MatchStep(1, MatchColumn.TO), MatchStep(1, MatchColumn.FROM),
                )
            )
        )
        assertTrue(done.isCorrect)
        assertTrue(done.isComplete)
    }

    @Test
    fun selectWithRetriesLeftHidesTheAnswer() {
        // With MUST_PASSED and correctIndex 0, choosing index 1 is wrong but leaves the challenge
        // open.
        val challenge = Select(
            id = "s1", prompt = "Pick", text = "A cat", choices = listOf("cat", "dog"), correctIndex = 0,
            completionMode = CompletionMode.MUST_PASSED,
        )
        val result = challenge.checkAnswer(UserInput.Select(1))
        assertFalse(result.isComplete)
        assertNull(result.feedback)
        // The detail still records the chosen index 1 and the correct index 0.
        assertEquals(Answer.Select(1, 0), result.detail)
    }

    @Test
    fun answerHintShowsAnAmpersandAsText() {
        // The two shared words are marked as matched, and the added ampersand is written as &amp;
        // so that HTML shows it as text.
        val html = WordDiff.highlightChanges("salt pepper", "salt & pepper", WordDiff.HtmlStyles())
        assertEquals(
            "<span class=\"similarity-matched\">salt</span> &amp; <span class=\"similarity-matched\">pepper</span>",
            html,
        )
    }
}
