/*
 * Sets up the app process. In the main process only, onCreate configures image loading,
 * attribution tracking, broadcast receivers, reminders and night mode, then runs checkVersion.
 * checkVersion applies data migrations based on the stored last installed version and then records
 * the current one. ProcessLifecycleOwner callbacks log foreground and background events, pause and
 * resume tracking, and start or stop the sync monitor. The first onStart registers for feature
 * flag changes, and the flag callback chooses between scheduling activity sync and scheduling
 * streak reminders. Work launched on the companion scope starts on the main thread.
 */
package ir.caldenix.app

import app.filter.FirebaseHelper
import android.app.ActivityManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.content.ContextCompat
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import app.account.UserAccount
import base.BaseApplication
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration
import com.nostra13.universalimageloader.core.assist.ImageScaleType
import com.nostra13.universalimageloader.core.assist.QueueProcessingType
import content.course.data.ContentRepositoryImpl
import app.feature.FeatureFlags as FeatureFlag
import app.data.repository.GlossaryRepositoryImpl
import logging.AppLog
import app.files.FileCleaner
import io.adtrace.sdk.AdTrace
import io.adtrace.sdk.AdTraceConfig
import io.adtrace.sdk.LogLevel
import io.branch.referral.Branch
import ir.caldenix.account.content.UserActivitySyncWorker
import ir.caldenix.data.WebService
import ir.caldenix.logger.common.EventLogger
import ir.caldenix.streak.ui.StreakReminder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import app.network.isInternetAvailable
import app.streak.StreakReceiver
import app.remoteconfig.Streak
import app.settings.AppSettings
import app.settings.PreferenceKey
import app.sync.ExpiringCache
import app.image.loader.DateUtils2
import app.routing.AppGson
import app.routing.StorageDirs
import util.TimeSync
import app.version.AppVersionProvider
import java.io.File
import java.util.Calendar
import java.util.Date


/**
 * Acts as its own process lifecycle observer and feature flag listener. Both registrations happen
 * only in the main process.
 */
class ProjApp: BaseApplication(), DefaultLifecycleObserver, FeatureFlag.FeatureFlagListener {

    /**
     * onStart runs on every return to foreground, so this flag limits flag registration and the
     * first refresh to once per process.
     */
    private var observerRegistered = false
    /**
     * A single instance is registered for connectivity broadcasts in onCreate and kept for the
     * life of the process.
     */
    private val networkReceiver: NetworkChangeReceiver = NetworkChangeReceiver()

    override fun onCreate() {
        super<BaseApplication>.onCreate()


        // This is set in attachBaseContext, which Android calls before onCreate.
        val context = ProjApp.applicationContext
        // make sure we check this only in main process, not worker processes or anything else
        val activityMgr = context.applicationContext.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager ?: return //we don't know current process name.
        val packageProcessName = context.getPackageName()

        // Looks for the running process entry whose pid matches this one. If the list is null or
        // has no match, the comparison with the package name fails and the rest of setup is
        // skipped.
        val isMainProcess = activityMgr.runningAppProcesses?.let {
            val pid = android.os.Process.myPid()
            it.find { rpi: ActivityManager.RunningAppProcessInfo? -> rpi?.pid == pid }?.processName
        } == packageProcessName
        if (!isMainProcess) { //abort this method for any process other than main
            return
        }

        // Must be assigned before the lifecycle observer is added below, because onStart and
        // onStop use it.
        syncNetworkMonitor = ExpiringCache(this)
        // register streak receiver
        val filter = IntentFilter("ir.caldenix.action.STREAK_MET")
        ContextCompat.registerReceiver(this, StreakReceiver(), filter, ContextCompat.RECEIVER_NOT_EXPORTED)

        val options = DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
            .build()

        // Uses up to 3 loader threads, a 10 MiB memory cache (10485760 bytes) and a 50 MiB disk
        // cache. LIFO ordering serves the most recently queued requests first.
        val configuration = ImageLoaderConfiguration.Builder(ProjApp.applicationContext)
            .threadPoolSize(3)
            .denyCacheImageMultipleSizesInMemory()
            .defaultDisplayImageOptions(options)
            .memoryCacheSize(10 * 1024 * 1024)
            .diskCacheSize(50 * 1024 * 1024)
            .tasksProcessingOrder(QueueProcessingType.LIFO)
            .build()

        ImageLoader.getInstance().init(configuration)


        // Environment is taken from the build's string resource
        val environment = if (getString(R.string.environment) != "production") {
            "sandbox"
        } else {
            "production"
        }

        // Any environment string other than production is mapped to sandbox.
        val adConfig = AdTraceConfig(
            this,
            "YOUR_ADTRACE_APP_TOKEN",
            environment,
        ).apply {
            setLogLevel(LogLevel.VERBOSE)
        }

        AdTrace.onCreate(adConfig)

        // Runs after the image loader is initialised, because checkVersion may clear its disk
        // cache.
        checkVersion()

        Branch.enableLogging()
        Branch.getAutoInstance(this)
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
        registerReceiver(networkReceiver, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
        AppSettings.getInstance().rescheduleDailyReminder()
        AppSettings.getInstance().rescheduleLeitnerReminder()



        // Falls back to mode 1 when no night mode preference is stored.
        AppCompatDelegate.setDefaultNightMode(AppSettings.getInstance().getInt(PreferenceKey.NIGHT_MODE, 1))
        EventLogger.log("app_start")
    }

    /**
     * Compares the stored last installed version with 178. It runs migrations for upgrades, marks
     * a version change, and forces an image cache clear and an auth token invalidation when the
     * version or the package update time changed.
     */
    fun checkVersion() {
        val settings = AppSettings.getInstance()
        val lastInstalledVersion: Int =
            settings.getInt(PreferenceKey.LAST_INSTALLED_VERSION, 0)
        // A stored 0 means no version was ever recorded, so migrations run only on upgrades. The
        // ifs below are independent, so an old install runs every block whose threshold it is at
        // or below. From 150, only the 154 and 172 blocks run; from 60, all six run.
        if (lastInstalledVersion > 0 && 178 != lastInstalledVersion) {//não primeira instalação. versão não corresponde, versão anterior era diferente

            val settingsHolder = AppSettings.getInstance()
            // Keeps the previous version under the change log key.
            settingsHolder.putPreference(PreferenceKey.CHANGE_LOG_VERSION, lastInstalledVersion)

            if (lastInstalledVersion <= 67) {
                val apiClient = WebService.getInstance()
                apiClient.clear()
            }
            if (lastInstalledVersion <= 82) {
                val appSettings = AppSettings.getInstance()
                // Resets both stored user ids to null.
                appSettings.setOneSignalUserId(null)
                AppSettings.getInstance().setOneSignalExternalUserId(null)
            }
            if (lastInstalledVersion <= 85) {
                val repo = GlossaryRepositoryImpl.getInstance()
                val lastSync = (repo as GlossaryRepositoryImpl).lastSyncDate
                // If the glossary sync date is after 2023/07/01, reset it to that date.
                val cal = Calendar.getInstance()
                cal.set(2023, 6, 1, 12, 0, 0)
                val approximateDate: Date = cal.time
                // Only a sync time later than the fixed cutoff is rewritten. The value goes
                // straight into the repository's preference file, and commit blocks until it is
                // stored.
                if (lastSync.after(approximateDate)) {
                    val prefs = getSharedPreferences("glossary_repository_preferences", MODE_PRIVATE)
                    val editor = prefs.edit()
                    editor.putLong("glossary_sync_at", approximateDate.time)
                    editor.commit()
                }
            }
            if (lastInstalledVersion <= 149) {
                // delete the old lessons database and its folder
                val extDbPath = StorageDirs.dataDir(this, null)
                    .absolutePath + File.separator + "lessons.db"
                // deleteDatabase is given the full path built from the data directory, and the
                // Lessons folder is removed separately.
                this.deleteDatabase(extDbPath)
                FileCleaner.delete(
                    StorageDirs.dataDir(
                        this,
                        "Lessons"
                    )
                )
            }
            if (lastInstalledVersion <= 154) {
                //delete all loaded content
                runBlocking {
                    // runBlocking holds the calling thread, here the main thread inside onCreate,
                    // until clearAll finishes.
                    val repo = ContentRepositoryImpl.getInstance()
                    (repo as ContentRepositoryImpl).clearAll()
                }
            }
            if (lastInstalledVersion <= 172) {
                AppSettings.getInstance().clearActivation()
            }
        }
        // Re-read after the migrations. None of them write this key, so it still equals
        // lastInstalledVersion.
        val lastInstalledVersionNow =
            AppSettings.getInstance().getInt(PreferenceKey.LAST_INSTALLED_VERSION, 0)
        var isImagesCacheClearRequired = false
        if (178 != lastInstalledVersionNow) {
            // Only an upgrading, logged-in user has welcome marked done. A first install leaves
            // that flag unchanged.
            if (lastInstalledVersionNow > 0 && UserAccount.getInstance().isLoggedIn()) {
                if (true != settings.getBoolean(PreferenceKey.WELCOME_DONE, false)) {
                    settings.putPreference(PreferenceKey.WELCOME_DONE, true)
                }
            }
            settings.putPreference(PreferenceKey.LAST_INSTALLED_VERSION,
                178)
            settings.putPreference(
                PreferenceKey.LAST_INSTALLED_VERSION_NAME,
                "4.1.6"
            )
            settings.putPreference(PreferenceKey.VERSION_FIRST_RUN, true)
            settings.removePreference(PreferenceKey.UPDATE_INFO)
            isImagesCacheClearRequired = true
        }

        //App was (re)installed?
        val packageInfo = AppVersionProvider.getPackageInfo(settings.context)
        packageInfo?.let {
            val lastUpdateTime: Long = packageInfo.lastUpdateTime
            // Because the stored default is 0, the first run always differs. Any later package
            // update or reinstall changes lastUpdateTime, which also forces the cache clear.
            if (lastUpdateTime != settings.getLong(PreferenceKey.LAST_UPDATE_TIME, 0L)) {
                settings.putPreference(PreferenceKey.LAST_UPDATE_TIME, packageInfo.lastUpdateTime)
                isImagesCacheClearRequired = true
            }
        }
        if (isImagesCacheClearRequired) {
            // Launched on the main-thread scope, so it runs after this method returns rather than
            // inline.
            scope.launch {
                ImageLoader.getInstance().clearDiskCache()
            }

            val userAccount = UserAccount.getInstance()
            // Locks on the account object while the account and token are read.
            synchronized(userAccount) {
                val account = userAccount.account
                if (account != null) {
                    userAccount.accountManager.invalidateAuthToken(
                        "caldenix.ir",
                        userAccount.authToken
                    )
                }
            }
        }
        // Runs on every call, not only after a version change.
        scope.launch {
            FileCleaner.removeUnusedTempFiles(ProjApp.applicationContext)
        }
    }

    /**
     * Refreshes the helper first. If the streak flag and its parsed config are both enabled, it
     * may reschedule activity sync and returns; in every other case it schedules streak reminders.
     */
    override fun onFlagsChanged() {
        FirebaseHelper.refresh()
        val featureFlags = FeatureFlag.getInstance()
        val streakFlag = featureFlags.getFlag("streak")
        if (streakFlag != null && streakFlag.isEnabled) {
            val streakJson = featureFlags.getFlag("streak")?.stateValue
            val streak: Streak? = streakJson?.let {
                // Any parse failure yields null, which leads to the reminder path.
                return@let try {
                    AppGson.fromJson(Streak::class.java, streakJson)
                } catch (throwable: Throwable) {
                    null
                }
            }
            if (streak != null && streak.isStreakEnabled) {
                //streak sync: if the last sync ran less than a day ago, schedule it again.
                val lastRun = UserActivitySyncWorker.Scheduler.lastRunDate()
                val now  =DateUtils2.now()
                val daysBetween = DateUtils2.daysBetween(lastRun, now)
                // If DateUtils2 reports 0 days between the last run and now, for example a run
                // earlier the same day, the worker is scheduled again. A gap of one or more days
                // schedules nothing here.
                if (daysBetween < 1) {
                    UserActivitySyncWorker.Scheduler.schedule(3)
                }
                // Returning here skips the reminder scheduling below.
                return
            }
        }
        StreakReminder.scheduleReminders(ProjApp.applicationContext, false)
    }
    // --- DefaultLifecycleObserver ---
    override fun onCreate(owner: LifecycleOwner) = super<DefaultLifecycleObserver>.onCreate(owner)
    override fun onDestroy(owner: LifecycleOwner) = super.onDestroy(owner)
    /**
     * Pauses tracking whenever the whole process goes to the background, not on each activity.
     */
    override fun onPause(owner: LifecycleOwner) {
        // --- Adtrace ---
        AdTrace.onPause()
        super.onPause(owner)
    }
    override fun onResume(owner: LifecycleOwner) {
        AdTrace.onResume()
        super.onResume(owner)
    }
    override fun onStart(owner: LifecycleOwner) {
        // Log when the app goes foreground.
        EventLogger.log("app_foreground")
        // Started on every foreground transition and stopped in onStop.
        syncNetworkMonitor.start()
        if (!observerRegistered) { //register for feature flag changes only once
            observerRegistered = true
            FeatureFlag.getInstance().registerObserver(this)
            // The refresh is launched after registration, so a change notification it causes can
            // reach onFlagsChanged.
            scope.launch {
                FeatureFlag.getInstance().refresh()
            }
        }
    }

    override fun onStop(owner: LifecycleOwner) {
        EventLogger.log("app_background")
        syncNetworkMonitor.stop()
    }

    /**
     * Registered for connectivity broadcasts in onCreate. Only a receipt with internet available
     * triggers TimeSync; loss of network is only logged.
     */
    class NetworkChangeReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val isInternetAvailable = context.isInternetAvailable()
            AppLog.d("ProjApp", "network state change received: $isInternetAvailable")
            if (isInternetAvailable) {
                // network is back: let the time sync run
                TimeSync.onNetworkAvailable()
            }
        }
    }
    /**
     * Assigned only in the main process in onCreate. The lifecycle observer that reads it is added
     * later, in that same path.
     */
    private lateinit var syncNetworkMonitor: ExpiringCache
    /**
     * Stores the base context, not the application context, before onCreate runs.
     */
    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        ProjApp.applicationContext = base
    }

    companion object {
        lateinit var applicationContext: Context
        /**
         * Created on first use. MainScope dispatches on the main thread, and this code never
         * cancels it.
         */
        val scope: CoroutineScope by lazy { MainScope() }
    }
}
