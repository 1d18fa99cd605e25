package app.databinding;

import android.widget.FrameLayout;
import android.widget.ViewSwitcher;

import com.google.android.material.button.MaterialButton;

import ir.caldenix.content.learning.ui.FeedbackBottomSheet;
import ir.caldenix.core.ui.progress.ThreeDProgressBar;

/**
 * Holds the feedback screen's root, bottom sheet, progress bar and view switcher.
 */
public final class FeedbackScreenBinding {
    public final FrameLayout rootLayout;

    public final FeedbackBottomSheet feedbackSheet;

    public final ThreeDProgressBar progressBar;

    public final ViewSwitcher viewSwitcher;

    /**
     * The button argument is not stored. Only the four views passed after or before it are kept.
     */
    public FeedbackScreenBinding(FrameLayout rootLayout, MaterialButton button,
            FeedbackBottomSheet feedbackSheet, ThreeDProgressBar progressBar,
            ViewSwitcher viewSwitcher) {
        this.rootLayout = rootLayout;
        this.feedbackSheet = feedbackSheet;
        this.progressBar = progressBar;
        this.viewSwitcher = viewSwitcher;
    }
}
