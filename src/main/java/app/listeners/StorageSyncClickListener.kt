package app.listeners

import ir.caldenix.R
import android.content.Intent
import android.content.IntentFilter
import android.view.View
import app.toast.ToastUtils
import ir.caldenix.account.content.GlossarySyncWorker
import ir.caldenix.uikit.widget.setting.SettingSyncView

class StorageSyncClickListener(
    val source: io.sentry.android.replay.capture.g_2,
    val fragment: GlossarySyncFragment
) : View.OnClickListener {
    override fun onClick(view: View) {
        val settingView = source.c as SettingSyncView
        // Clicks during a running sync are ignored.
        if (!settingView.syncing) {
            // A null receiver only fetches the sticky low-storage broadcast. A null result means
            // storage is not reported low, so the sync may be requested.
            val intent = fragment.activity.registerReceiver(
                null,
                IntentFilter(Intent.ACTION_DEVICE_STORAGE_LOW)
            )
            if (intent == null) {
                GlossarySyncWorker.runOnRequest(3)
            } else {
                ToastUtils.showLongRes(fragment.requireActivity(), R.string.dialog_low_storage_message)
            }
        }
    }
}
