/*
 * Handles two clicks, picked by kind. On the settings screen it starts a glossary sync when the
 * sync view is off and storage is not low, and shows a toast instead when storage is low. Any
 * other kind opens a shelf book: it reads the book and its download status from view tags and
 * hands both to the download holder in extra.
 */
package app.listeners

import android.content.Intent
import android.content.IntentFilter
import android.view.View
import app.databinding.SettingsScreenBinding
import app.toast.ToastUtils
import ir.caldenix.R
import ir.caldenix.account.content.GlossarySyncWorker
import ir.caldenix.data.FileDownloader2.DownloadStatus
import ir.caldenix.glossary.ui.GlossaryFragment
import ir.caldenix.reader.ui.view.ShelfView
import reader.model.MyBook

class TaggedClickListener(
  val kind: Int,
  val target: Any,
  val extra: Any
) : View.OnClickListener {
  override fun onClick(view: View?) {
        when (kind) {
            0 -> {
                val binding = target as SettingsScreenBinding
                // With sync already enabled, the click does nothing.
                if (!binding.syncView.isSyncEnabled) {
                    val mStatusFilter = IntentFilter(Intent.ACTION_DEVICE_STORAGE_LOW)
                    val receiver = extra as GlossaryFragment

                    // the sticky broadcast is present while the device storage is low
                    val batteryStatus = receiver.requireActivity().registerReceiver(null, mStatusFilter)
                    // registerReceiver with a null receiver only returns the current sticky
                    // intent, so nothing is left registered.
                    val isLowSpace = batteryStatus != null
                    if (isLowSpace) {
                        ToastUtils.showLongRes(receiver.requireActivity(), R.string.low_storage)
                    } else {
                        GlossarySyncWorker.enqueueSync(3)
                    }
                }
            }
            else -> {
            // the book is tagged on the shelf item, the file state on the clicked view
            val book = (target as View).getTag(R.id.tag_data) as MyBook
            val downloadStatus = view!!.getTag(R.id.tag_download_status) as DownloadStatus
            (extra as ShelfView.DownloadViewHolder).openBook(book, downloadStatus)
            }
        }
    }
}
