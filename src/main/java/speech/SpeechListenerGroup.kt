package speech

import com.google.android.gms.common.ConnectionResult

/**
 * Tells a first listener and then every added one each event of a recognizer, in the order they
 * were added.
 */
class SpeechListenerGroup : SpeechListener {
    var first: SpeechListener? = null
    private val listeners = ArrayList<SpeechListener>()

    fun add(listener: SpeechListener) {
        listeners += listener
    }

    private inline fun each(event: (SpeechListener) -> Unit) {
        first?.let(event)
        listeners.toList().forEach(event)
    }

    override fun onConnecting() = each { it.onConnecting() }
    override fun onSpeechStarted() = each { it.onSpeechStarted() }
    override fun onReadyForSpeech() = each { it.onReadyForSpeech() }
    override fun onBeginningOfSpeech() = each { it.onBeginningOfSpeech() }
    override fun onRmsChanged(rmsdB: Float) = each { it.onRmsChanged(rmsdB) }
    override fun onBufferReceived(buffer: ByteArray?) = each { it.onBufferReceived(buffer) }
    override fun onEndOfSpeech() = each { it.onEndOfSpeech() }
    override fun onError(error: Int) = each { it.onError(error) }
    override fun onResults(results: Array<String>?) = each { it.onResults(results) }
    override fun onTextResult(text: String?) = each { it.onTextResult(text) }
    override fun onResult(result: SpeechResult?) = each { it.onResult(result) }
    override fun onConnectionFailed(failure: ConnectionResult) = each { it.onConnectionFailed(failure) }
}
