/*
 * On a click, moves the PIN field's cursor to the end of its text and then forwards the click to
 * the field's own clickListener when one is set.
 */
package pinentry.ui;

import android.view.View;

import ir.caldenix.core.ui.input.PinEntryEditText;

public final class CursorToEndClickListener implements View.OnClickListener {

    public final PinEntryEditText pinEntryEditText;

    public CursorToEndClickListener(PinEntryEditText pinEntryEditText) {
        this.pinEntryEditText = pinEntryEditText;
    }

    @Override
    public final void onClick(View view) {
        // The caret is placed first, so a forwarded listener already sees the cursor at the end.
        // Empty text gives position 0.
        this.pinEntryEditText.setSelection(this.pinEntryEditText.getText().length());
        View.OnClickListener onClickListener = this.pinEntryEditText.clickListener;
        if (onClickListener != null) {
            onClickListener.onClick(view);
        }
    }
}
