package app.migration.ui

import android.content.DialogInterface
import androidx.lifecycle.lifecycleScope
import ir.caldenix.splash.ui.SplashActivity
import kotlinx.coroutines.launch
import splash.clearData

/**
 * The splash's "clear data" answer after a migration that was cut off: the downloaded content and
 * lesson resources are cleared, then the pending migrations run.
 */
class ClearDataListener(private val activity: SplashActivity) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        activity.lifecycleScope.launch {
            clearData()
            activity.runMigrations()
        }
    }
}
