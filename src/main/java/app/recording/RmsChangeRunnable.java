/*
 * Hands one RMS reading to the recorder's listener, narrowing the double to float. The listener is
 * read when run executes, so one set or cleared in the meantime is seen, and nothing happens if it
 * is null.
 */
package app.recording;

public final class RmsChangeRunnable implements Runnable {

    public final AudioRecorder owner;
    public final double rms;

    public RmsChangeRunnable(AudioRecorder recorder, double rms) {
        this.owner = recorder;
        this.rms = rms;
    }

    @Override
    public final void run() {
        RecognitionListener2 speechRecognitionListener2 = this.owner.listener;
        if (speechRecognitionListener2 != null) {
            speechRecognitionListener2.onRmsChanged((float) this.rms);
        }
    }
}
