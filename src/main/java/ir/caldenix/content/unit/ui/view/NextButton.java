package ir.caldenix.content.unit.ui.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import colors.ColorResolver;
import ir.caldenix.R;
import ir.caldenix.base.widget.LoadingButton;
import utils.ResourceColors;

/**
 * A button whose text, colors and visibility follow its current {@link ButtonState}.
 *
 * @see ButtonState
 */
public class NextButton extends LoadingButton {

    public ButtonState state;


    public NextButton(Context context) {
        super(context);
        state = ButtonState.NONE;
        // Runs the NONE branch, so a new button starts out invisible.
        setState(state);
    }

    public NextButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        state = ButtonState.NONE;
        setState(state);
    }

    public ButtonState getState() {
        return state;
    }


    /**
     * Sets the new state of this button. A state defines how it should look like. See {@link ButtonState} for details.
     *
     * @param state new status of the button
     */
    public void setState(ButtonState state) {

        this.state = state;

        // A null state is stored first and then throws NullPointerException from the switch. NONE
        // only hides the button, so the text and colors from the previous state stay in place.
        switch (state) {
            case NONE:
                setVisibility(INVISIBLE);
                break;
            case NEXT:
                setText(R.string.next);
                setBackgroundTintList(ColorResolver.getColorStateList(getContext(), R.color.next_button_background));
                setTextColor(ColorResolver.getColorStateList(getContext(), R.color.next_button_text));
                // These replace the tint and text color set just above, so NEXT ends up with the
                // colors resolved here.
                setBackgroundTintList(ColorStateList.valueOf(ResourceColors.resolve(getContext(), R.attr.colorOnPrimaryFixed)));
                setTextColor(ResourceColors.resolve(getContext(), R.attr.nextButtonTextColor));
                setVisibility(VISIBLE);
                break;
            case CHECK:
                setText(R.string.check);
                setBackgroundTintList(ColorResolver.getColorStateList(getContext(), R.color.next_button_background));
                setTextColor(ColorResolver.getColorStateList(getContext(), R.color.next_button_text));
                setVisibility(VISIBLE);
                break;
            case SKIP:
                setText(R.string.skip);
                setBackgroundTintList(ColorStateList.valueOf(ColorResolver.getColor(getContext(), R.color.skip_button_background)));
                setTextColor(ColorResolver.getColor(getContext(), R.color.skip_button_text));
                setVisibility(VISIBLE);
                break;
        }
    }

    /**
     * Defines the button status.
     */
    public enum ButtonState {
        /**
         * The button is invisible.
         */
        NONE,

        /**
         * The button is visible and offers going to the next item.
         */
        NEXT,

        /**
         * The button is visible and offers checking the answer.
         */
        CHECK,

        /**
         * The button is visible and offers skipping.
         */
        SKIP,
    }
}
