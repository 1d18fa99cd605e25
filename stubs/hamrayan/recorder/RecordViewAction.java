// Stand-in for one of the private hamrayan voice recorder's internal actions on its AudioRecordView (package
// recorder), which no registry serves. The kind picks the step in the library; this stand-in draws no steps of the
// bar (like AudioRecordView.handleAnimator), so running it changes nothing.
package recorder;

import com.hamrayan.voicerecorder.AudioRecordView;

public final class RecordViewAction implements Runnable {
    public final AudioRecordView view;
    public final int kind;

    public RecordViewAction(AudioRecordView view, int kind) {
        this.view = view;
        this.kind = kind;
    }

    @Override
    public void run() {
    }
}
