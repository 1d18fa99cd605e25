package navigationui

import android.view.Menu
import android.view.MenuItem
import app.navigation.MenuView
import java.lang.ref.WeakReference
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import androidx.navigation.NavGraph

/**
 * Keeps the checked state of a menu view's items in sync with the current destination.
 * Unregisters itself from the controller once the menu view is gone.
 *
 * @param [menuViewRef] menu view which is going to be observed
 * @param [controller] navigation controller
 */
class NavigationMenuListener(private val menuViewRef: WeakReference<MenuView>, private val controller: NavController) :
        NavController.OnDestinationChangedListener {
    /**
     * Called by a [NavController] when the current destination changes.
     *
     * @param [controller] The controller dispatching the change
     * @param [destination] The new destination
     */
    override fun onDestinationChanged(controller: NavController, destination: NavDestination) {
        // The menu view is held weakly. Once it has been collected, this listener calls remove on
        // the controller's p with itself and stops.
        val menuView: MenuView? = menuViewRef.get()
        if (menuView == null) {
            this.controller.p.remove(this)
            return
        }
        // Graph destinations are skipped, so the checked items stay as they were.
        if (destination is NavGraph) {
            return
        }
        val menu: Menu = menuView.getMenu()
        for (index in 0 until menu.size()) {
            val item: MenuItem = menu.getItem(index)
            // Items are only ever checked here, never unchecked. An item matches when its id
            // appears among the destinations NavHierarchy yields for this destination.
            if (hasDestinationWithId(destination, item.itemId)) {
                item.setChecked(true)
            }
        }
    }
}
