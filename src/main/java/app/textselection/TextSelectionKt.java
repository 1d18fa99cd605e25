package app.textselection;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Installs a digit watcher.
 */

public final class TextSelectionKt {

    /**
     * The watcher gets the same field it listens to. Each call adds one more listener, so calling
     * twice installs two watchers.
     */
    public static final void installDigitWatcher(AppCompatEditText editText) {
        editText.addTextChangedListener(new PersianDigitWatcher(editText));
    }

    public static final void disableTextSelection(AppCompatEditText editText) {
        // This will disable the text selection.
        editText.setTextIsSelectable(false);
        // Long press is what starts a selection, so it is turned off as well.
        editText.setLongClickable(false);

        // # Prevent action modes (ActionMenu + SelectionMenu)
        editText.setCustomSelectionActionModeCallback(new ActionModeBlocker());
        // Suppress the context menu.
        editText.setOnCreateContextMenuListener(new ContextMenuBlocker());
    }
}
