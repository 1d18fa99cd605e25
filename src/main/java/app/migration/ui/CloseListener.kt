package app.migration.ui

import android.app.Activity
import android.content.DialogInterface

/** The splash's "close" answer to the clear-data question: the app closes without migrating. */
class CloseListener(private val activity: Activity) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        activity.finish()
    }
}
