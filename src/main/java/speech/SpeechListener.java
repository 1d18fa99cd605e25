package speech;

import com.google.android.gms.common.ConnectionResult;

/**
 * Events of a {@link VoiceRecognizer}, delivered on the main thread: the engine is connecting, is
 * ready to listen, hears speech, and ends with results, a server result, a failure message, an
 * error code or a failed connection.
 */
public interface SpeechListener {

    /** The engine is being set up. */
    void onConnecting();

    /** The engine is set up; listening may start now. */
    void onSpeechStarted();

    void onReadyForSpeech();

    void onBeginningOfSpeech();

    void onRmsChanged(float rmsdB);

    void onBufferReceived(byte[] buffer);

    void onEndOfSpeech();

    /** An error code of {@link android.speech.SpeechRecognizer}. */
    void onError(int error);

    /** The texts heard, best first; null when nothing was recognised. */
    void onResults(String[] results);

    /** A failure described by a message. */
    void onTextResult(String text);

    /** The server's reading of the recording. */
    void onResult(SpeechResult result);

    void onConnectionFailed(ConnectionResult failure);
}
