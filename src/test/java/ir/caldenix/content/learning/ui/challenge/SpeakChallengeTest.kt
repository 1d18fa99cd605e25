package ir.caldenix.content.learning.ui.challenge

import android.Manifest
import android.content.ComponentName
import android.content.IntentFilter
import android.os.Bundle
import android.os.Looper
import android.speech.RecognitionService
import android.speech.SpeechRecognizer
import android.view.View
import android.widget.CheckedTextView
import app.settings.AppSettings
import ir.caldenix.ui.settings.SettingsActivity
import org.robolectric.Robolectric
import speech.RecognizerType
import androidx.fragment.app.FragmentActivity
import app.account.UserAccount
import app.feature.FeatureFlags
import ir.caldenix.R
import ir.caldenix.StartRule
import ir.caldenix.content.course.ui.openUnit
import ir.caldenix.views
import ir.caldenix.content.learning.ui.view.PracticeButton
import ir.caldenix.content.learning.ui.view.PracticeButton.PracticeButtonMode
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAudioRecord
import org.robolectric.shadows.ShadowSpeechRecognizer
import org.robolectric.shadows.ShadowToast
import practice.session.PracticeUnitFragment

// A speak_v1 step of a practice unit is passed by saying its sentence to Android's recognizer (or, by a flag, to
// the app's own engine: recorder, voice detector and the server's speech-to-text); the engine's label opens the
// speaking settings.
@RunWith(RobolectricTestRunner::class)
class SpeakChallengeTest {
    @get:Rule
    val start = StartRule()

    private val app get() = RuntimeEnvironment.getApplication()

    companion object {
        @JvmStatic
        @BeforeClass
        fun fixApiAddress() = StartRule.fixApiAddress() // the own engine sends its recordings to the server
    }

    @Before
    fun signIn() = start.signInForLessons()

    /** Lays down a unit of one speak step, opens it from the app menu and returns the step's view. */
    private fun openSpeakStep(): SpeakChallengeView {
        val units = start.openUnit("""{"type":"speak_v1","uid":"s-1","prompt":"Say it","text":"I like green tea"}""")
        var step: SpeakChallengeView? = null
        start.waitFor("the speak step") {
            step = (units.currentFragment as? PracticeUnitFragment)?.view?.let(::views)?.filterIsInstance<SpeakChallengeView>()?.firstOrNull()
            step != null
        }
        return step!!
    }

    /** The device has a speech recognition service, as a phone with Google's app has. */
    private fun installRecognitionService() {
        val service = ComponentName("com.google.android.googlequicksearchbox", "com.google.android.voicesearch.serviceapi.GoogleRecognitionService")
        shadowOf(app.packageManager).addServiceIfNotPresent(service)
        shadowOf(app.packageManager).addIntentFilterForService(service, IntentFilter(RecognitionService.SERVICE_INTERFACE))
    }

    private fun tapMic(step: SpeakChallengeView) {
        step.findViewById<View>(R.id.speechView).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun recognizer() = shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer())

    private fun heard(vararg texts: String) = Bundle().apply { putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, arrayListOf(*texts)) }

    /** The recognizer hears [texts] after the mic was tapped. */
    private fun speak(step: SpeakChallengeView, vararg texts: String) {
        tapMic(step)
        recognizer().triggerOnReadyForSpeech(Bundle())
        recognizer().triggerOnEndOfSpeech()
        recognizer().triggerOnResults(heard(*texts))
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun result(step: SpeakChallengeView) =
        (step.context as FragmentActivity).supportFragmentManager.findFragmentByTag("c")?.arguments?.getCharSequence("message")?.toString()

    @Test
    fun sayingTheSentenceRightPassesTheStep() {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        installRecognitionService()
        val step = openSpeakStep()
        speak(step, "I like green tea")
        val button = step.findViewById<PracticeButton>(R.id.practiceButton)
        start.waitFor("the step passed") { button.mode == PracticeButtonMode.NEXT && button.isEnabled }
        start.waitFor("the success sheet") { result(step) == app.getString(R.string.lmw_correct) }
    }

    // Without a recognizer the user is told what is missing; a recognizer error is told and the mic can be tapped again;
    // a sentence heard wrong leaves the step open for another try, and the third wrong try (here made of the partial
    // results a no-match error leaves) fails the step with the sentence it wanted.
    @Test
    fun aMissingRecognizerAnErrorAndWrongTriesAreAnswered() {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        val step = openSpeakStep()
        val button = step.findViewById<PracticeButton>(R.id.practiceButton)
        tapMic(step)
        // here Play services are missing too, so the user hears of them (a phone with them is told of Google's app)
        assertEquals(app.getString(R.string.services_missing, "Google Play Service"), ShadowToast.getTextOfLatestToast())
        installRecognitionService()
        tapMic(step)
        recognizer().triggerOnReadyForSpeech(Bundle())
        recognizer().triggerOnError(SpeechRecognizer.ERROR_NO_MATCH)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(app.getString(R.string.speech_err_no_match), ShadowToast.getTextOfLatestToast())
        speak(step, "I like black coffee")
        start.waitFor("the try counted") { button.mode == PracticeButtonMode.CHECK && button.isEnabled }
        assertEquals(null, result(step))
        speak(step, "you like green tea")
        tapMic(step)
        recognizer().triggerOnReadyForSpeech(Bundle())
        recognizer().triggerOnPartialResults(heard("I like").apply { putStringArrayList("android.speech.extra.UNSTABLE_TEXT", arrayListOf("coffee")) })
        recognizer().triggerOnEndOfSpeech()
        recognizer().triggerOnError(SpeechRecognizer.ERROR_NO_MATCH)
        start.waitFor("the failure sheet") { result(step) == app.getString(R.string.wrong_answer_format, "I like green tea") }
    }

    // With the "speaking" flag preferring the app's own engine, the mic needs a connection and the record permission
    // (without them the user is told); with them the recorder takes the voice, the voice detector ends the recording
    // after the speech's silence, the recording goes to the server's speech-to-text and its score grades the try (the
    // stand-in scores every recording 0).
    @Test
    fun theEngineLabelOpensTheSpeakingSettingsWhoseRowStoresItsRecognizer() {
        openSpeakStep().findViewById<View>(R.id.footer).performClick()
        val page = Robolectric.buildActivity(SettingsActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        try {
            page.findViewById<View>(R.id.caldenixRecognizer).performClick()
            assertEquals(RecognizerType.GOOGLE, AppSettings.instance.speechRecognizer)
            // that row alone is checked
            assertEquals(listOf(false, true, false), listOf(R.id.googleRecognizer, R.id.caldenixRecognizer, R.id.cafebazaar)
                .map { page.findViewById<View>(it).findViewById<CheckedTextView>(R.id.title).isChecked })
        } finally {
            AppSettings.instance.speechRecognizer = RecognizerType.AUTO // the settings outlive the test's application
        }
    }

    @Test
    fun theOwnEngineRecordsSendsTheRecordingAndGradesTheServersScore() {
        start.server.setFlag("speaking", true, """{"caldenix_enabled":true,"caldenix_first":true}""")
        FeatureFlags.instance.refresh() // as a flag sync brings it
        start.waitFor("the speaking flag") { FeatureFlags.instance.getFlag("speaking")?.isEnabled == true }
        val step = openSpeakStep()
        tapMic(step)
        assertEquals(app.getString(R.string.error_network_no_connection), ShadowToast.getTextOfLatestToast())
        start.networkUp()
        tapMic(step)
        assertEquals(app.getString(R.string.speech_err_insufficient_permissions), ShadowToast.getTextOfLatestToast())
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        var reads = 0
        ShadowAudioRecord.setSource(object : ShadowAudioRecord.AudioRecordSource {
            override fun readInShortArray(audio: ShortArray, offset: Int, size: Int, blocking: Boolean): Int {
                Thread.sleep(5) // a microphone gives its frames in time
                val loud = reads++ < 20 // 0.6 s of voice, then silence
                for (i in offset until offset + size) audio[i] = if (!loud) 0 else if (i % 2 == 0) 8000 else -8000
                return size
            }
        })
        try {
            tapMic(step)
            val button = step.findViewById<PracticeButton>(R.id.practiceButton)
            // the detector's clock is the looper's: it moves on while the test waits
            start.waitFor("the graded try", clockStep = java.time.Duration.ofMillis(50)) {
                button.mode == PracticeButtonMode.CHECK && button.isEnabled
            }
            assertEquals(1, start.server.records("${UserAccount.getInstance().user!!.id}/speech").size)
        } finally {
            ShadowAudioRecord.clearSource()
        }
    }
}
