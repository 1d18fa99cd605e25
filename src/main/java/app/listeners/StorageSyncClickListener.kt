/*
 * Starts a glossary sync on tap when sync is not already enabled, unless the device reports low
 * storage, in which case a long toast is shown instead.
 */
package app.listeners

import ir.caldenix.R
import android.content.Intent
import android.content.IntentFilter
import android.view.View
import app.toast.ToastUtils
import ir.caldenix.account.content.GlossarySyncWorker

class StorageSyncClickListener(
    val source: GlossarySyncBinding,
    val fragment: GlossarySyncFragment
) : View.OnClickListener {
    override fun onClick(view: View) {
        val settingView = source.syncView
        if (!settingView.isSyncEnabled) {
            // Registering a null receiver only reads the sticky storage-low broadcast, so a
            // non-null intent means storage is low right now.
            val intent = fragment.activity.registerReceiver(
                null,
                IntentFilter(Intent.ACTION_DEVICE_STORAGE_LOW)
            )
            if (intent == null) {
                GlossarySyncWorker.enqueueSync(3)
            } else {
                ToastUtils.showLongRes(fragment.requireActivity(), R.string.dialog_low_storage_message)
            }
        }
    }
}
