/*
 * A CardView implementing Checkable that shows its state through opacity: fully opaque when
 * checked, 40% when not.
 */
package ir.caldenix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;

import androidx.cardview.widget.CardView;

public class CardViewEx extends CardView implements Checkable {

    public boolean checked = false;

    public CardViewEx(Context context, AttributeSet attrs) {
        // Delegates with a default style attribute of 0.
        super(context, attrs, 0);
    }

    public CardViewEx(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void setChecked(boolean checked) {
        setAlpha(checked ? 1f : 0.4f);

        this.checked = checked;
        // Asks for the drawable state to be recomputed after the field changes.
        refreshDrawableState();
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }
}
