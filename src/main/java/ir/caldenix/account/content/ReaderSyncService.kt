package ir.caldenix.account.content

import sync.ReaderSyncAdapter
import android.app.Service
import android.content.Intent
import android.os.IBinder

/**
 * Service to handle Account sync. It instantiates the sync adapter once and returns its IBinder.
 */
open class ReaderSyncService : Service() {

    companion object {

        @JvmField
        var syncAdapter: ReaderSyncAdapter? = null

        @JvmField
        val syncLock = Any()
    }

    final override fun onCreate() {
        super.onCreate()
        // The lock stops concurrent onCreate calls from creating a second shared adapter.
        synchronized(syncLock) {
            if (syncAdapter == null) {
                syncAdapter = ReaderSyncAdapter(applicationContext, true, false)
            }
        }
    }

    final override fun onBind(intent: Intent): IBinder? {

        // Android calls onCreate before onBind, so the adapter is already set here.
        return syncAdapter!!.syncAdapterBinder
    }
}
