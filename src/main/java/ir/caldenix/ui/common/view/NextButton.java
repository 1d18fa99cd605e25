package ir.caldenix.ui.common.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import colors.ColorResolver;

import ir.caldenix.base.widget.LoadingButton;

import utils.ResourceColors;

/**
 * Button with four states. It starts HIDDEN and is shown for every other state.
 */
public class NextButton extends LoadingButton {

    public State state;

    public NextButton(Context context) {
        super(context);

        // state is null here, so this always applies.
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

        // Any state change clears loading. HIDDEN has no case below, so text and colours stay from
        // the previous state.
        setLoading(false);
        setVisibility(newState == State.HIDDEN ? GONE : VISIBLE);

        switch (newState) {
            case NEXT -> {
                setText(2132017743);
                setBackgroundTintList(ColorResolver.resolveColorStateList(getContext(), 2131100619));
                setTextColor(ColorResolver.resolveColorStateList(getContext(), 2131100625));
            }
            case CHECK -> {
                setText(2132017240);
                setBackgroundTintList(ColorStateList.valueOf(ResourceColors.resolveColor(getContext(), 2130968951)));
                setTextColor(ResourceColors.resolveColor(getContext(), 2130968929));
            }
            case SKIP -> {
                setText(2132017875);
                setBackgroundTintList(ColorStateList.valueOf(ColorResolver.resolveColor(getContext(), 2131100828)));
                setTextColor(ColorResolver.resolveColor(getContext(), 2131100686));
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
