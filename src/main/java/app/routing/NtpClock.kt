package app.routing

import android.content.Context
import android.os.AsyncTask
import app.account.UserAccount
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

        var initTask: NtpInitTask? = null

        val kronosClock: x7.b_2

        init {
            // Touching the companion before AppContext.context is set throws
            // IllegalStateException.
            val context = AppContext.context ?: error("Required value was null.")
            val syncListener = object {}
            val unit = TimeUnit.SECONDS
            // Timeout 6000 ms, minimum sync interval 1000 ms, cache expiry 600000 ms, maximum
            // response time 5000 ms.
            val timeoutMs = unit.toMillis(6L)
            val minSyncIntervalMs = unit.toMillis(1L)
            val cacheExpiryMs = TimeUnit.MINUTES.toMillis(10L)
            val maxResponseTimeMs = unit.toMillis(5L)
            val systemClock = x7.a_2()
            val sharedPreferences =
                context.getSharedPreferences("com.lyft.kronos.shared_preferences", Context.MODE_PRIVATE)
            val responseStore = U1.m_2(sharedPreferences)
            val packetFactory = y7.b_2()
            val hostResolver = y7.a_2()
            val ntpClient = y7.d_2(systemClock, packetFactory, hostResolver)
            val responseCache = o.l_2(responseStore, systemClock)
            val ntpService = y7.e_2(
                ntpClient,
                systemClock,
                responseCache,
                syncListener,
                NTP_HOSTS,
                timeoutMs,
                minSyncIntervalMs,
                cacheExpiryMs,
                maxResponseTimeMs
            )
            kronosClock = x7.b_2(ntpService, systemClock)

            ntpService.c()
            System.currentTimeMillis()
            val utc = ntpService.a()?.a
            if (utc != null) {
                val calendar = Calendar.getInstance()
                calendar.timeInMillis = utc
                calendar.time
            }
            currentTime()
        }

        /**
         * Returns null until a sync has succeeded; callers must handle null and retry later.
         */
        fun currentTime(): Date? {
            if (s7.d_2.c()) {
                try {
                    // If reading the time throws, s7.d_2.a() is called, then the method falls
                    // through to start a new init task.
                    return s7.d_2.d()
                } catch (_: Exception) {
                    s7.d_2.a()
                }
            }
            // Only one init task runs at a time; a pending or running task is reused.
            if (initTask == null || initTask!!.status == AsyncTask.Status.FINISHED) {
                initTask = NtpInitTask().also { it.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR) }
            }
            return null
        }

        class NtpInitTask : AsyncTask<Void, Void, Boolean>() {

            override fun doInBackground(vararg voids: Void?): Boolean {
                // Tries first without a host so the builder's default applies, then each listed
                // host in order.
                val initialized = initializeHost(null)
                if (initialized)
                    return true

                val max = maxOf(NTP_HOSTS.size, 5)
                for (i in 0 until max) {
                    if (initializeHost(NTP_HOSTS[i]))
                        return true
                }
                return false
            }

            override fun onPostExecute(result: Boolean) {
                super.onPostExecute(result)
                // onPostExecute runs on the main thread; the account status refreshes only after a
                // successful sync.
                if (result) {
                    UserAccount.instance.updateStatus()
                }
            }

            fun initializeHost(host: String?): Boolean {
                AppLog.log(TAG, "TrueTime initializing, host=$host")
                try {
                    synchronized(s7.d_2.b) {
                        if (500F > s7.d_2.e) {
                            String.format(Locale.getDefault(),
                                "The recommended max rootDelay value is %f. You are setting it at %f",
                                s7.d_2.e, 500F
                            )
                        }
                        // Written under the same lock object the builder chain below starts from.
                        s7.d_2.e = 500F
                    }

                    s7.d_2.b
                        .h()
                        .i()
                        .f()
                        .j(AppContext.context).apply {
                            // A null or empty host leaves the builder's own host setting
                            // unchanged.
                            if (!host.isNullOrEmpty()) {
                                g(host)
                            }
                            b()
                        }

                    if (s7.d_2.c()) {
                        AppLog.log(TAG, "TrueTime initialize succeed, host=$host")
                        return true
                    } else {
                        AppLog.log(TAG, "TrueTime initialize failed! host=$host")
                        return false
                    }
                } catch (e: Exception) {
                    // Any exception counts as a failed host so the caller moves on to the next
                    // one.
                    AppLog.log(TAG, "TrueTime initialize failed! host=" + host + ", error=" + e.message)
                    return false
                }
            }
        }

    }
}
