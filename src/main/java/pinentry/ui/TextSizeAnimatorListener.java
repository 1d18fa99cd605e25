/*
 * Applies each animation frame's float value as the text size of the PIN field's animated paint,
 * then requests a redraw so the resized text is painted.
 */
package pinentry.ui;

import android.animation.ValueAnimator;

import ir.caldenix.core.ui.input.PinEntryEditText;

public final class TextSizeAnimatorListener implements ValueAnimator.AnimatorUpdateListener {

    public final PinEntryEditText pinEntryEditText;

    public TextSizeAnimatorListener(PinEntryEditText pinEntryEditText) {
        this.pinEntryEditText = pinEntryEditText;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        Float f = (Float) valueAnimator.getAnimatedValue();
        // The Float is auto-unboxed to the float that setTextSize takes. The animator must produce
        // Float values or the cast above fails.
        this.pinEntryEditText.animatedPaint.setTextSize(f);
        this.pinEntryEditText.invalidate();
    }
}
