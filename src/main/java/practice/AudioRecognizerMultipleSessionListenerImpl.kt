package practice

import com.google.android.gms.common.ConnectionResult
import ir.caldenix.content.learning.ui.challenge.SpeakChallengeView
import speech.SpeechListener
import speech.SpeechResult

/**
 * Follows each recording session of a speak challenge's recognizer: while the mic is open the
 * sentence can't be tapped to play its audio; when the session ends with results it can be tapped
 * again. Errors and hints are answered by the view's SpeechResultListener.
 */
internal class AudioRecognizerMultipleSessionListenerImpl(
    private val view: SpeakChallengeView,
) : SpeechListener {

    override fun onReadyForSpeech() {
        view.binding.view.isEnabled = false
    }

    override fun onResults(results: Array<String>?) {
        view.binding.view.isEnabled = true
    }

    override fun onResult(result: SpeechResult?) {
        view.binding.view.isEnabled = true
    }

    override fun onConnecting() {}
    override fun onSpeechStarted() {}
    override fun onBeginningOfSpeech() {}
    override fun onRmsChanged(rmsdB: Float) {}
    override fun onBufferReceived(buffer: ByteArray?) {}
    override fun onEndOfSpeech() {}
    override fun onError(error: Int) {}
    override fun onTextResult(text: String?) {}
    override fun onConnectionFailed(failure: ConnectionResult) {}
}
