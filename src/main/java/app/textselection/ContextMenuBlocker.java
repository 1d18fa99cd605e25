/*
 * Context-menu listener whose callback adds nothing, so it puts no entries into any context menu.
 */
package app.textselection;

import android.view.ContextMenu;
import android.view.View;

/**
 * Blocks context menus from appearing.
 */
public final class ContextMenuBlocker implements View.OnCreateContextMenuListener {
    @Override
    public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
    }
}
