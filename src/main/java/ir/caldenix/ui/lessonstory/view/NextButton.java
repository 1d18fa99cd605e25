/*
 * Material button whose text, colours and visibility follow a NextButtonState. setState stores the
 * state and applies its look: NONE hides the button, PASSED and FAILED share the theme's secondary
 * container colours with the next label, CHECK uses tertiary container colours with the check
 * label, and SKIP uses fixed grey colours with the skip label.
 */
package ir.caldenix.ui.lessonstory.view;

import androidx.core.content.ContextCompat;
import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import com.google.android.material.button.MaterialButton;

import ir.caldenix.R;

import util.ColorHelper;

public class NextButton extends MaterialButton {
    public NextButtonState state;

    public NextButton(Context context) {
        super(context);
        state = NextButtonState.NONE;
        setState(NextButtonState.NONE);
    }

    public NextButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        state = NextButtonState.NONE;
        setState(NextButtonState.NONE);
    }

    public NextButtonState getState() {
        return state;
    }

    public void setState(NextButtonState state) {
        this.state = state;
        switch (this.state) {
            case NONE:
                // INVISIBLE keeps the button's space in the layout and leaves its previous text
                // and colours as they were.
                setVisibility(INVISIBLE);
                break;
            case PASSED:
            case FAILED:
                setText(R.string.btn_next);
                setBackgroundTintList(ColorStateList.valueOf(ColorHelper.getThemeColor(getContext(), R.attr.colorSecondaryContainer)));
                setTextColor(ColorHelper.getThemeColor(getContext(), R.attr.colorOnSecondaryContainer));
                setVisibility(VISIBLE);
                break;
            case CHECK:
                setText(R.string.btn_check);
                setBackgroundTintList(ColorStateList.valueOf(ColorHelper.getThemeColor(getContext(), R.attr.colorTertiaryContainer)));
                setTextColor(ColorHelper.getThemeColor(getContext(), R.attr.colorOnTertiaryContainer));
                setVisibility(VISIBLE);
                break;
            case SKIP:
                setText(R.string.btn_skip);
                // SKIP colours come from fixed colour resources rather than theme attributes, so
                // they do not change with the theme.
                setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(getContext(), R.color.material_grey_900)));
                setTextColor(ContextCompat.getColor(getContext(), R.color.material_grey_100));
                setVisibility(VISIBLE);
                break;
        }
    }

    public enum NextButtonState {
        NONE, PASSED, FAILED, CHECK, SKIP
    }
}
