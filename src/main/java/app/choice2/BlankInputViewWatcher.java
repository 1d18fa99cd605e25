/*
 * Text watcher for a single BlankInputView that forwards the full text after each edit to the
 * view's onChange callback as a String.
 */
package app.choice2;

import android.text.Editable;
import android.text.TextWatcher;

import ir.caldenix.content.learning.ui.view.BlankInputView;

public final class BlankInputViewWatcher implements TextWatcher {

    public final BlankInputView view;

    public BlankInputViewWatcher(BlankInputView view) {
        this.view = view;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        final var listener = view.getOnChange();
        // Nothing happens without a callback. String.valueOf turns a null Editable into the text
        // "null" rather than throwing.
        if (listener != null)
            listener.invoke(String.valueOf(editable));
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }
}
