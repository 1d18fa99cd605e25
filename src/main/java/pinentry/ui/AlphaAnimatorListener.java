/*
 * Copies each animation frame's integer value into the alpha of the PIN field's animated paint, so
 * the animator driving it must produce Integer values.
 */
package pinentry.ui;

import android.animation.ValueAnimator;

import ir.caldenix.core.ui.input.PinEntryEditText;

public final class AlphaAnimatorListener implements ValueAnimator.AnimatorUpdateListener {

    public final PinEntryEditText pinEntryEditText;

    public AlphaAnimatorListener(PinEntryEditText pinEntryEditText) {
        this.pinEntryEditText = pinEntryEditText;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        Integer num = (Integer) valueAnimator.getAnimatedValue();
        // A value that is not an Integer fails the cast above with ClassCastException.
        this.pinEntryEditText.animatedPaint.setAlpha(num.intValue());
    }
}
