package speech

import android.app.Application
import challenge.Speak
import challenge.UserInput
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** What a recognizer heard, matched with a speak challenge's sentence and graded by it. */
// Robolectric for the sentence's markup (parseAsHtml); ProjApp is not in the build yet.
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SpeechMatcherTest {
    private val challenge = Speak(id = "s1", prompt = "Say it", text = "I <b>go</b> home.")

    @Test
    fun closestAlternativeIsMatchedAndGraded() {
        val heard = arrayOf("I go to home", "i go home")
        val match = SpeechMatcher.findBestMatch(heard, arrayOf(challenge.text))!!

        assertEquals("i go home", match.input)
        assertEquals(0, match.index)
        assertEquals(1.0, match.score, 1e-9)
        assertTrue(challenge.checkAnswer(UserInput.Speak("GOOGLE", heard.asList(), match.index, match.input, match.score)).isCorrect)
    }

    @Test
    fun extraWordLowersTheScoreBelowThePassMark() {
        val match = SpeechMatcher.findBestMatch(arrayOf("I go to home"), arrayOf(challenge.text))!!

        assertEquals(0.75, match.score, 1e-9) // one word inserted out of four
        assertFalse(challenge.checkAnswer(UserInput.Speak("GOOGLE", null, match.index, match.input, match.score)).isCorrect)
    }

    @Test
    fun nothingHeardGivesNoMatch() {
        assertNull(SpeechMatcher.findBestMatch(null, arrayOf(challenge.text)))
    }
}
