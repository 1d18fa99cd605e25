/*
 * A loading button that switches between four states. Hidden removes it from layout; next, check
 * and skip each set their own text, background tint and text colour. Both constructors start it
 * hidden.
 */
package ir.caldenix.ui.common.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import colors.ColorResolver;

import ir.caldenix.R;
import ir.caldenix.base.widget.LoadingButton;

import utils.ResourceColors;

public class NextButton extends LoadingButton {

    /**
     * This is null during construction, so the first setState(HIDDEN) is not skipped as a repeat
     * and actually hides the view.
     */
    public State state;

    public NextButton(Context context) {
        super(context);

        setState(State.HIDDEN);
    }

    public NextButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        setState(State.HIDDEN);
    }

    public State getState() {
        return this.state;
    }

    public void setState(final State newState) {
        if (this.state == newState) {
            return;
        }

        this.state = newState;

        // Every real state change ends any loading display.
        setLoading(false);
        setVisibility(newState == State.HIDDEN ? GONE : VISIBLE);

        // HIDDEN has no branch, so the gone button keeps its previous text and colours.
        switch (newState) {
            case NEXT -> {
                setText(R.string.next);
                setBackgroundTintList(ColorResolver.resolveColorStateList(getContext(), R.color.next_button_background));
                setTextColor(ColorResolver.resolveColorStateList(getContext(), R.color.next_button_text));
            }
            case CHECK -> {
                setText(R.string.check);
                // CHECK takes its colours from theme attributes, while the other states use colour
                // resources.
                setBackgroundTintList(ColorStateList.valueOf(ResourceColors.resolveColor(getContext(), R.attr.colorOnSurfaceVariant)));
                setTextColor(ResourceColors.resolveColor(getContext(), R.attr.colorContainer));
            }
            case SKIP -> {
                setText(R.string.skip);
                setBackgroundTintList(ColorStateList.valueOf(ColorResolver.resolveColor(getContext(), R.color.skip_button_background)));
                setTextColor(ColorResolver.resolveColor(getContext(), R.color.skip_button_text));
            }
        }
    }

    public enum State {
        HIDDEN,
        NEXT,
        CHECK,
        SKIP,
    }

}
