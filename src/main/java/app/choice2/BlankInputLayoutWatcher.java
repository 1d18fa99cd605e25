/*
 * Text watcher shared by the blanks of a BlankInputLayout. After any edit it scans every blank
 * view. It then passes the layout's onChange callback true if none of them is empty, and false
 * otherwise.
 */
package app.choice2;

import android.text.Editable;
import android.text.TextWatcher;

import ir.caldenix.content.learning.ui.view.BlankInputLayout;
import ir.caldenix.content.learning.ui.view.BlankInputView;

public final class BlankInputLayoutWatcher implements TextWatcher {
    public final BlankInputLayout layout;

    public BlankInputLayoutWatcher(BlankInputLayout layout) {
        this.layout = layout;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        final var listener = layout.getOnChange();
        // The scan is skipped entirely when no callback is set.
        if (listener != null) {
            // True only when every blank has some content
            boolean allFilled = true;
            // The first empty blank ends the scan. With no blank views at all the loop never runs
            // and true is reported.
            for (Object blankView : layout.blankViews) {
                if (((BlankInputView) blankView).getText().length() == 0) {
                    allFilled = false;
                    break;
                }
            }
            listener.invoke(allFilled);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }
}
