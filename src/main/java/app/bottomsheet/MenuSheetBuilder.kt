package app.bottomsheet

import android.view.Menu
import android.view.MenuItem
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import menu.MenuBottomSheet
import menu.MenuSheet

/**
 * Shows a menu the caller has already trimmed, under a title, in a [MenuBottomSheet]; the picked
 * item goes to [dismissListener].
 */
class MenuSheetBuilder(activity: FragmentActivity, style: Int) {
    private var menu: Menu? = null
    private var title: CharSequence? = null
    var dismissListener: Listener? = null

    fun setMenu(menu: Menu) {
        this.menu = menu
    }

    fun setTitle(title: CharSequence) {
        this.title = title
    }

    fun show(fragmentManager: FragmentManager) {
        val sheet = MenuBottomSheet()
        sheet.preparedMenu = menu
        sheet.title = title
        sheet.listener = dismissListener
        sheet.show(fragmentManager, "menu_sheet")
    }

    /** Told which item of the sheet was picked. */
    abstract class Listener : MenuSheet.Listener() {
        abstract fun onMenuItemSelected(bottomSheet: MenuBottomSheet, item: MenuItem)

        override fun onMenuItemClick(bottomSheet: MenuBottomSheet, item: MenuItem) =
            onMenuItemSelected(bottomSheet, item)
    }
}
