package speech

/**
 * A speech engine: start() sets it up, startListening()/stopListening() open and close the mic,
 * destroy() frees it. Events go to its SpeechListener.
 */
interface VoiceRecognizer {
    fun destroy()
    fun isAvailable(): Boolean
    fun start()
    fun stopListening()
    fun startListening()
    fun isListening(): Boolean
}
