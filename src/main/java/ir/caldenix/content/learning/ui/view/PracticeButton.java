package ir.caldenix.content.learning.ui.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.google.android.material.button.MaterialButton;

import ir.caldenix.content.R;

/**
 * The button under a challenge. It only shows its mode: the click listeners set by the challenge
 * views read {@link #getMode()} and decide what a click does (CHECK sends the answer, NEXT moves on).
 */
public class PracticeButton extends MaterialButton {

    public enum PracticeButtonMode {
        CHECK(R.string.check),
        NEXT(R.string.next),
        SKIP(R.string.skip),
        RETRY(R.string.retry),
        PASS(R.string.practice_pass);

        public final int textRes;

        PracticeButtonMode(int textRes) {
            this.textRes = textRes;
        }
    }

    private PracticeButtonMode mode = PracticeButtonMode.CHECK;

    public PracticeButton(Context context) {
        this(context, null);
    }

    public PracticeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText(mode.textRes);
    }

    public PracticeButtonMode getMode() {
        return mode;
    }

    public void setMode(PracticeButtonMode mode) {
        this.mode = mode;
        setText(mode.textRes);
    }

    /** Shakes the button sideways: the answer cannot be checked yet. */
    public void shake() {
        ObjectAnimator.ofFloat(this, View.TRANSLATION_X, 0f, 20f, -20f, 12f, -12f, 6f, -6f, 0f)
                .setDuration(400)
                .start();
    }
}
