package app.recording;

/**
 * Interface for listening to speech recognition events.
 */
public interface RecognitionListener2 {

    /**
     * onError takes a Throwable. The recorder start failure passes an IllegalStateException.
     */
    void onReadyForSpeech();

    /**
     * The user has started to speak.
     */
    void onBeginningOfSpeech();

    /**
     * More sound has been received.
     *
     * @param rms The current RMS level.
     */
    void onRmsChanged(float rms);

    /**
     * More sound has been received.
     *
     * @param buffer The received audio data.
     */
    void onBufferReceived(byte[] buffer);

    /**
     * Called after the user stops speaking.
     */
    void onEndOfSpeech();

    /**
     * An error occurred.
     */
    void onError(Throwable throwable);
}
