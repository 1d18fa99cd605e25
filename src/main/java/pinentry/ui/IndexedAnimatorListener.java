/*
 * Writes each animation frame's float value into one slot of the PIN field's animatedValues array,
 * chosen by the index given at construction, and then requests a redraw.
 */
package pinentry.ui;

import android.animation.ValueAnimator;

import ir.caldenix.core.ui.input.PinEntryEditText;

public final class IndexedAnimatorListener implements ValueAnimator.AnimatorUpdateListener {

    public final int index;
    public final PinEntryEditText pinEntryEditText;

    public IndexedAnimatorListener(PinEntryEditText pinEntryEditText, int i) {
        this.pinEntryEditText = pinEntryEditText;
        this.index = i;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        Float f = (Float) valueAnimator.getAnimatedValue();
        // index must lie within animatedValues or this throws ArrayIndexOutOfBoundsException.
        // invalidate below schedules a new draw so the value shows.
        this.pinEntryEditText.animatedValues[this.index] = f.floatValue();
        this.pinEntryEditText.invalidate();
    }
}
