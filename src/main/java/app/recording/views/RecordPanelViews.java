/*
 * Holds the views of a recording panel together, the root view plus a record circle, a cancel
 * button and a slide panel, each fixed at construction in a public final field.
 */
package app.recording.views;

import android.view.View;
import android.widget.ImageButton;

import com.hamrayan.voicerecorder.RecordCircleView;
import com.hamrayan.voicerecorder.SlidePanelView;

public final class RecordPanelViews {
    public final View rootView;
    public final RecordCircleView recordCircle;
    public final ImageButton cancelButton;
    public final SlidePanelView slidePanel;

    public RecordPanelViews(View rootView, RecordCircleView recordCircle, ImageButton cancelButton, SlidePanelView slidePanel) {
        this.rootView = rootView;
        this.recordCircle = recordCircle;
        this.cancelButton = cancelButton;
        this.slidePanel = slidePanel;
    }
}
