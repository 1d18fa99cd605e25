/*
 * Starts watching the download of a fetched voice file and forwards failures to the glossary
 * screen. The owner field must be set before any callback runs, because every method casts it.
 * onSuccess and onError treat owner as GlossarySyncFragment, while saveTrueTimeCache treats it as
 * a TrueTime preference cache.
 */
package app.listeners

import app.glossary.VoiceFile
import app.routing.StorageDirs
import app.task2.ResultCallback
import app.toast.ToastUtils
import ir.caldenix.data.DownloadDialogHandler
import ir.caldenix.data.FileDownloader2
import com.instacart.library.truetime.SharedPreferenceCacheImpl as TrueTimeHolder
import com.instacart.library.truetime.SntpClient as SntpResult

class DataLoadCallback : ResultCallback<Any?> {
    override fun onStarted() {

    }

    override fun onSuccess(data: Any?, jobId: String?) {
        data as VoiceFile?
        FileDownloader2.getInstance(data!!.file.id).apply {
            registerObserver(
                    DownloadDialogHandler(this, AudioDownloadCallback(owner as GlossarySyncFragment),
                            (owner as GlossarySyncFragment).activity,
                            StorageDirs.externalFilesDir(
                                    (owner as GlossarySyncFragment).activity, StorageDirs.wordsPath
                            )
                    )
            )
        }
    }

    fun saveTrueTimeCache(result: SntpResult) {
        // Only a null owner returns early here; a non-null owner of another type throws at this
        // cast.
        if ((owner as TrueTimeHolder?) == null) return
        val sntpTime = result.sntpTime.get()
        val uptime = result.deviceUptime.get()
        // Boot time is SNTP time minus device uptime. For example, 1,000,000 ms minus 400,000 ms
        // gives 600,000 ms. All three values are then stored under the TrueTime cache keys.
        val bootTime = sntpTime - uptime

        (owner as TrueTimeHolder).preferences.edit().putLong("com.instacart.library.truetime.cached_boot_time", bootTime).apply()
        (owner as TrueTimeHolder).preferences.edit().putLong("com.instacart.library.truetime.cached_device_uptime", uptime).apply()
        (owner as TrueTimeHolder).preferences.edit().putLong("com.instacart.library.truetime.cached_sntp_time", sntpTime).apply()
    }

    override fun onError(m: String?, e: Throwable?) {
        ToastUtils.showLongText((owner as GlossarySyncFragment).activity, m)
    }

    /**
     * A null or wrongly typed value makes onSuccess and onError fail at their casts.
     */
    var owner: Any? = null
}
