// Stand-in for the private hamrayan voice recorder's SlidePanelView (com.hamrayan.voicerecorder), which no registry
// serves. The strip of AudioRecordView that shows the recording time and the hint to slide left to cancel (or, when
// locked, to tap to pause); a tap on it goes to its listener.
package com.hamrayan.voicerecorder;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.Locale;

public class SlidePanelView extends AppCompatTextView {
    public interface Listener {
        void onPanelClick();
    }

    private Listener listener;
    private long elapsedMs;
    private boolean locked;

    public SlidePanelView(Context context) {
        this(context, null);
    }

    public SlidePanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL | Gravity.START);
        setOnClickListener(v -> {
            if (listener != null) {
                listener.onPanelClick();
            }
        });
        update();
    }

    public Listener getListener() {
        return listener;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    void show(long elapsedMs, boolean locked) {
        this.elapsedMs = elapsedMs;
        this.locked = locked;
        update();
    }

    private void update() {
        long seconds = elapsedMs / 1000;
        String time = String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
        setText(time + (locked ? "    ||" : "    \u2039 \u2039 \u2039"));
    }
}
