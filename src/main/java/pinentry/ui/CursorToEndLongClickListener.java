/*
 * On a long press, moves the PIN field's cursor to the end of its text.
 */
package pinentry.ui;

import android.view.View;

import ir.caldenix.core.ui.input.PinEntryEditText;

public final class CursorToEndLongClickListener implements View.OnLongClickListener {

    public final PinEntryEditText pinEntryEditText;

    public CursorToEndLongClickListener(PinEntryEditText pinEntryEditText) {
        this.pinEntryEditText = pinEntryEditText;
    }

    @Override
    public final boolean onLongClick(View view) {
        this.pinEntryEditText.setSelection(this.pinEntryEditText.getText().length());
        // Returning true consumes the long click, so the platform's default long-press handling,
        // such as starting text selection, does not run.
        return true;
    }
}
