// Stand-in for a callback class of the private hamrayan voice recorder (com.hamrayan.voicerecorder), which no
// registry serves. The app only builds it (book.detail.AdapterInvoker) around an AudioRecordView and an action
// number; as a Runnable it hands nothing on, since this stand-in's AudioRecordView drives its own state.
package callbacks;

import com.hamrayan.voicerecorder.AudioRecordView;

public final class AudioRecordCallback implements Runnable {
    public final AudioRecordView view;
    public final int action;

    public AudioRecordCallback(AudioRecordView view, int action) {
        this.view = view;
        this.action = action;
    }

    @Override
    public void run() {
    }
}
