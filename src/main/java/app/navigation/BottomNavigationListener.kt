/*
 * Handles taps on a bottom navigation menu by navigating a NavController to the destination whose
 * id matches the tapped item. It reaches the controller through the view's selected listener,
 * builds single-top options with restored state, and picks the enter and exit animations by the
 * kind of destination. Most items also pop the back stack back to the graph's start destination.
 * The Boolean result tells the menu whether to keep the tapped item selected.
 */
package app.navigation

import android.util.Log
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.view.menu.MenuBuilder
import androidx.navigation.ActivityNavigator
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.NavOptions
import app.listeners.CallbackAdapter
import com.google.android.material.bottomnavigation.BottomNavigationView
import navigationui.hasDestinationWithId

class BottomNavigationListener(
    private val bottomNavigationView: BottomNavigationView,
) : MenuBuilder.Callback {
    /**
     * Returns false without navigating when the view has no selected listener.
     */
    public override fun onMenuItemSelected(menu: MenuBuilder, item: MenuItem): Boolean {
        val listener = bottomNavigationView.selectedListener
        // true tells the menu that the selection was not taken, so it keeps the current item
        var handled = false

        if (listener != null) {
            // Throws ClassCastException when the listener is not a CallbackAdapter or its receiver
            // is not a NavController.
            val navController = (listener as CallbackAdapter).receiver as NavController
            val builder = NavOptions.Builder()
                .setLaunchSingleTop(true)
                .setRestoreState(true)
            // Throws when there is no current destination or it has no parent graph. The item id
            // is looked up only among that parent's nodes.
            if (navController.currentDestination!!.parent!!.findNode(item.itemId) is ActivityNavigator.Destination) {
                builder.setEnterAnim(R.anim.nav_default_enter_anim)
                    .setExitAnim(R.anim.nav_default_exit_anim)
                    .setPopEnterAnim(R.anim.nav_default_pop_enter_anim)
                    .setPopExitAnim(R.anim.nav_default_pop_exit_anim)
            } else {
                // Raw resource ids are used here, whereas the activity branch above uses named
                // anim resources.
                builder.setEnterAnim(2130837544)
                    .setExitAnim(2130837545)
                    .setPopEnterAnim(2130837546)
                    .setPopExitAnim(2130837547)
            }
            // Only items outside the secondary category pop to the start destination. The pop
            // keeps that destination and saves the state of the screens it removes, and
            // setRestoreState brings that state back later.
            if ((item.order and Menu.CATEGORY_SECONDARY) == 0) {
                builder.setPopUpTo(
                    navController.graph.findStartDestination().id,
                    false,
                    true
                )
            }
            val options = builder.build()
            try {
                // Throws IllegalArgumentException when the id cannot be reached from the current
                // destination, and the catch below logs and swallows it.
                navController.navigate(item.itemId, null, options)
                // The selection is taken only if the new destination matches the menu item
                val currentDestination = navController.currentDestination
                if (currentDestination != null &&
                    currentDestination.hasDestinationWithId(item.itemId)
                ) {
                    // Returns false only when navigation reached the item's destination.
                    return handled
                }
            } catch (e: IllegalArgumentException) {
                Log.i(
                    "NavigationUI",
                    "Ignoring onNavDestinationSelected for MenuItem " +
                            NavDestination.getDisplayName(
                                navController.context,
                                item.itemId
                            ) +
                            " as it cannot be found from the current destination " +
                            navController.currentDestination,
                    e
                )
            }
            // Reached when navigation threw or landed somewhere that does not match the item.
            handled = true
        }
        return handled
    }

    /**
     * Left empty on purpose; mode changes need no handling here.
     */
    public override fun onMenuModeChange(menu: MenuBuilder) {
    }
}
