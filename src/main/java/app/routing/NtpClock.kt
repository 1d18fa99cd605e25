/*
 * Supplies network time through TrueTime, and starts background initialization when no time is
 * available yet. The companion init builds a Kronos clock over the host list, starts its
 * background sync, then calls currentTime once. currentTime returns TrueTime's time or null, and
 * launches an NtpInitTask unless one is still unfinished. On success, that task asks UserAccount
 * to update its status.
 */
package app.routing

import android.content.Context
import android.os.AsyncTask
import app.account.UserAccount
import com.instacart.library.truetime.TrueTime
import com.lyft.kronos.AndroidClockFactory
import com.lyft.kronos.KronosClock
import ir.caldenix.base.app.AppContext
import logging.AppLog
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

class NtpClock {
    companion object {
        val instance: NtpClock = NtpClock()
        val TAG: String = NtpClock::class.java.simpleName
        /**
         * NtpInitTask tries these hosts in list order, after TrueTime's default host fails, and
         * stops at the first that initializes.
         */
        val NTP_HOSTS = listOf(
            "ntp.time.ir",
            "ntp.day.ir",
            "ntp.vendor.example",
            "0.pool.ntp.org",
            "time.google.com",
            "ntp.iranet.ir",
            "1.pool.ntp.org",
            "2.pool.ntp.org",
            "0.asia.pool.ntp.org",
            "1.asia.pool.ntp.org"
        )

        /**
         * This holds the last task launched, so currentTime starts a new task only when none
         * exists or the last one has finished.
         */
        var initTask: NtpInitTask? = null

        val kronosClock: KronosClock

        init {
            // The companion init throws IllegalStateException when AppContext has no context, so
            // NtpClock must not be used before that context is set.
            val context = AppContext.context ?: error("Required value was null.")
            val unit = TimeUnit.SECONDS
            // These give a 6 s timeout, a 1 s minimum sync interval, a 10 min cache expiry and a 5
            // s maximum response time, each in milliseconds, for example 6 s becomes 6000.
            val timeoutMs = unit.toMillis(6L)
            val minSyncIntervalMs = unit.toMillis(1L)
            val cacheExpiryMs = TimeUnit.MINUTES.toMillis(10L)
            val maxResponseTimeMs = unit.toMillis(5L)
            kronosClock = AndroidClockFactory.createKronosClock(
                context,
                null,
                NTP_HOSTS,
                timeoutMs,
                minSyncIntervalMs,
                cacheExpiryMs,
                maxResponseTimeMs
            )

            kronosClock.syncInBackground()
            System.currentTimeMillis()
            val utc = kronosClock.getCurrentNtpTimeMs()
            if (utc != null) {
                val calendar = Calendar.getInstance()
                calendar.timeInMillis = utc
                calendar.time
            }
            currentTime()
        }

        @JvmStatic
        fun currentTime(): Date? {
            if (TrueTime.isInitialized()) {
                try {
                    // If reading the time throws, the cached time is cleared, then the method falls
                    // through to start a new init task.
                    return TrueTime.now()
                } catch (_: Exception) {
                    TrueTime.clearCachedInfo()
                }
            }
            // A pending or running task is left alone, and callers keep getting null until
            // TrueTime reports that it is initialized.
            if (initTask == null || initTask!!.status == AsyncTask.Status.FINISHED) {
                initTask = NtpInitTask().also { it.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR) }
            }
            return null
        }

        class NtpInitTask : AsyncTask<Void, Void, Boolean>() {

            override fun doInBackground(vararg voids: Void?): Boolean {
                val initialized = initializeHost(null)
                if (initialized)
                    return true

                // With ten listed hosts this is 10, so each host is tried once.
                val max = maxOf(NTP_HOSTS.size, 5)
                for (i in 0 until max) {
                    if (initializeHost(NTP_HOSTS[i]))
                        return true
                }
                return false
            }

            /**
             * This runs on the main thread after doInBackground, and the account status is updated
             * only when some host succeeded.
             */
            override fun onPostExecute(result: Boolean) {
                super.onPostExecute(result)
                if (result) {
                    UserAccount.instance.updateStatus()
                }
            }

            /**
             * Each attempt rebuilds TrueTime with a root delay limit of 500 and the shared
             * preferences cache, and a null or empty host keeps the default host. Success is read
             * back from isInitialized, and any exception counts as a failure.
             */
            fun initializeHost(host: String?): Boolean {
                AppLog.log(TAG, "TrueTime initializing, host=$host")
                try {
                    TrueTime.build()
                        .withRootDelayMax(500F)
                        .withSharedPreferencesCache(AppContext.context).apply {
                            if (!host.isNullOrEmpty()) {
                                withNtpHost(host)
                            }
                            initialize()
                        }
                    if (TrueTime.isInitialized()) {
                        AppLog.log(TAG, "TrueTime initialize succeed, host=$host")
                        return true
                    } else {
                        AppLog.log(TAG, "TrueTime initialize failed! host=$host")
                        return false
                    }
                } catch (e: Exception) {
                    AppLog.log(TAG, "TrueTime initialize failed! host=" + host + ", error=" + e.message)
                    return false
                }
            }
        }

    }
}
