package menu

import android.view.MenuItem

/** A menu shown in a [MenuBottomSheet]. */
object MenuSheet {

    /** Told which item of the sheet's menu was picked. */
    abstract class Listener {
        abstract fun onMenuItemClick(bottomSheet: MenuBottomSheet, item: MenuItem)
    }
}
