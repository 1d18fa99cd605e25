/*
 * Inflates one layout and keeps five of its views in final fields, with getRoot returning the
 * root. inflate always inflates without attaching. It then adds the root to parent only when
 * attachToParent is true and parent is non-null, so a null parent is accepted.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ViewSwitcher;

import com.google.android.material.button.MaterialButton;

import ir.caldenix.R;
import ir.caldenix.content.learning.ui.FeedbackBottomSheet;
import ir.caldenix.core.ui.progress.ThreeDProgressBar;

/**
 * Holds the feedback screen's root, back button, bottom sheet, progress bar and view switcher
 * (layout feedback_screen).
 */
public final class FeedbackScreenBinding {
    public final FrameLayout rootLayout;
    public final MaterialButton backIcon;
    public final FeedbackBottomSheet feedbackSheet;
    public final ThreeDProgressBar progressBar;
    public final ViewSwitcher viewSwitcher;

    public FeedbackScreenBinding(FrameLayout rootLayout, MaterialButton button,
            FeedbackBottomSheet feedbackSheet, ThreeDProgressBar progressBar,
            ViewSwitcher viewSwitcher) {
        this.rootLayout = rootLayout;
        this.backIcon = button;
        this.feedbackSheet = feedbackSheet;
        this.progressBar = progressBar;
        this.viewSwitcher = viewSwitcher;
    }

    public View getRoot() {
        return rootLayout;
    }

    public static FeedbackScreenBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // With attach false, parent only supplies layout params and the check below decides
        // whether to attach. Children are then looked up under the new root rather than under
        // parent.
        View root = inflater.inflate(R.layout.feedback_screen, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        // The layout's root must be a FrameLayout or the cast throws ClassCastException. The
        // findViewById results go in unchecked, and the button is stored as backIcon.
        return new FeedbackScreenBinding((FrameLayout) root, root.findViewById(R.id.back_icon),
                root.findViewById(R.id.feedback_sheet), root.findViewById(R.id.progress_bar),
                root.findViewById(R.id.view_switcher));
    }
}
