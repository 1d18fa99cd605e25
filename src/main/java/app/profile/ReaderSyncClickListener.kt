/*
 * Handles a click that starts a reader sync. It does nothing if settingView already reports sync
 * enabled, and shows a toast instead when the device reports low storage.
 */
package app.profile

import android.content.Intent
import android.content.IntentFilter
import android.view.View
import app.R
import app.toast.ToastUtils
import ir.caldenix.account.content.ReaderSyncWorker
import ir.caldenix.uikit.widget.setting.SettingSyncView

class ReaderSyncClickListener(
    private val settingView: SettingSyncView,
    private val fragment: SyncSettingsFragment
): View.OnClickListener {

    override fun onClick(v: View) {
        if (settingView.isSyncEnabled) return

        // With a null receiver, registerReceiver only returns the sticky low-storage intent. A
        // non-null result means storage is low.
        val freeSpaceState = fragment.requireActivity().registerReceiver(null, IntentFilter(Intent.ACTION_DEVICE_STORAGE_LOW))
        if(freeSpaceState != null) {
            ToastUtils.showLongRes(fragment.requireActivity(), R.string.text_not_enough_space)
            return
        }


        ReaderSyncWorker.enqueueSync(1)
    }

}
