/*
 * Receives speech-recognition callbacks for a speaking challenge and turns them into answers or
 * messages on that view. A result that is already scored is forwarded as is. Raw recognizer
 * strings are first matched against the challenge text, and the best match is diff-highlighted as
 * HTML before being sent as a Speak input. Errors and text messages re-enable the speaking
 * controls and show a message placed above the frame and button, while the callbacks that only
 * report recording progress do nothing.
 */
package app.learn.ui

import android.content.Context
import android.util.TypedValue
import android.view.Gravity
import app.settings.AppSettings
import app.toast.toast
import app.textselection.setEnabledRecursively
import com.google.android.gms.common.ConnectionResult
import challenge.UserInput
import ir.caldenix.content.learning.ui.challenge.SpeakChallengeView
import speech.SpeechResult
import speech.SpeechMatcher
import speech.SpeechListener
import speech.SpeechErrors.showError
import app.text.diff.WordDiff
import kotlin.math.roundToInt

internal class SpeechResultListener(
        private val challengeView: SpeakChallengeView,
        private val context: Context)
    : SpeechListener {

    override fun onReadyForSpeech() {}
    override fun onBeginningOfSpeech() {}
    override fun onRmsChanged(rmsdB: Float) {}
    override fun onBufferReceived(buffer: ByteArray?) {}
    override fun onEndOfSpeech() {}

    override fun onResult(result: SpeechResult) {
        // The recognizer name from settings is recorded with the answer, and no raw transcripts
        // accompany an already scored result.
        challengeView.onAnswer?.invoke(UserInput.Speak(
                AppSettings.get().speechRecognizer.name,
                null,
                result.answerIndex,
                result.html,
                result.score.toDouble()))
    }

    override fun onResults(results: Array<String>?) {
        // The challenge text is the only target; a null challenge gives a one-element array
        // holding null.
        val prompt = arrayOf(challengeView.challenge?.text)
        val maxMatch = SpeechMatcher.findBestMatch(results, prompt)

        // Nothing is sent unless there are results, a match was found, and the view has an answer
        // callback.
        if (results != null && maxMatch != null && challengeView.onAnswer != null) {
            challengeView.onAnswer?.invoke(UserInput.Speak(
                    AppSettings.get().speechRecognizer.name,
                    results.asList(),
                    maxMatch.index,
                    WordDiff.highlightChanges(maxMatch.input, maxMatch.target!!, WordDiff.HtmlStyles()),
                    maxMatch.score))
        }
    }

    override fun onSpeechStarted() {}
    override fun onConnecting() {}

    override fun onError(errorCode: Int) {
        // re-enable view
        challengeView.binding.view.isEnabled = true
        challengeView.binding.frame.setEnabledRecursively(true)

        val locations = IntArray(2)
        challengeView.binding.frame.getLocationOnScreen(locations)

        val marginTop = challengeView.binding.frame.height + challengeView.binding.button.height
        // The offset is the frame and button heights plus 12 dp; for example, a 400 px frame, a
        // 120 px button and density 2 give 520 + 24 = 544 px.
        val marginBottom = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12f, context.resources.displayMetrics).roundToInt() + marginTop

        showError(context, errorCode, marginBottom)
    }

    override fun onTextResult(message: String?) {
        // re-enable view
        challengeView.binding.view.isEnabled = true
        challengeView.binding.frame.setEnabledRecursively(true)

        val locations = IntArray(2)
        challengeView.binding.frame.getLocationOnScreen(locations)

        val marginTop = challengeView.binding.frame.height + challengeView.binding.button.height
        val marginBottom = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12f, context.resources.displayMetrics).roundToInt() + marginTop
        // The message shows for 2000 ms at the bottom centre, lifted by the same offset that
        // errors use.
        toast(context, message, 2000, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, marginBottom)
    }

    override fun onConnectionFailed(result: ConnectionResult) {}
}
