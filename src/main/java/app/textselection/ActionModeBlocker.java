/*
 * ActionMode callback that refuses every action mode: create and prepare return false, item clicks
 * are reported as unhandled, and destroy does nothing.
 */
package app.textselection;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

/**
 * Prevents action modes (ActionMenu, SelectionMenu) from appearing.
 */
public final class ActionModeBlocker implements ActionMode.Callback {
    @Override
    public final boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        return false;
    }

    @Override
    public final boolean onCreateActionMode(ActionMode mode, Menu menu) {
        // Returning false here makes the platform abort the action mode, so no selection or action
        // menu appears.
        return false;
    }

    @Override
    public final void onDestroyActionMode(ActionMode mode) {
    }

    @Override
    public final boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        return false;
    }
}
