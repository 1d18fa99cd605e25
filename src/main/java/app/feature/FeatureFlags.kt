package app.feature

import android.content.Context
import android.content.SharedPreferences
import android.net.ConnectivityManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Log
import app.account.UserAccount
import app.remoteconfig.Speaking
import app.routing.AppGson
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.databind.module.SimpleModule
import com.flagsmith.FeatureUser
import com.flagsmith.Flag
import com.flagsmith.FlagsAndTraits
import com.flagsmith.FlagsmithClient
import com.flagsmith.Trait
import ir.caldenix.base.app.AppContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * The remote feature flags (Flagsmith) of the signed-in user, or the anonymous flags without one.
 * The last flags and traits are kept in features.json in the cache dir and read at start; until
 * then loadingState is LOADING. Trait changes not yet sent wait in the "feature_traits"
 * preferences and go with the next sync.
 */
class FeatureFlags(val context: Context) {

    interface FeatureFlagListener {
        fun onFlagsChanged()
    }

    enum class LoadingState { LOADING, COMPLETE }

    val client = FlagsmithClient(
        apiUrl, apiKey,
        ObjectMapper().registerModule(SimpleModule().addSerializer(Trait::class.java, TraitSerializer()))
    )

    /** one thread: cache reads and writes, syncs and trait updates run in order */
    val executor: ExecutorService = Executors.newSingleThreadExecutor()
    val mainHandler = Handler(Looper.getMainLooper())
    val traitPrefs: SharedPreferences = context.getSharedPreferences("feature_traits", Context.MODE_PRIVATE)

    @Volatile
    var flagMap: Map<String, Flag> = emptyMap()
    val traits: MutableMap<String, Trait> = java.util.concurrent.ConcurrentHashMap()

    private val _loadingState = MutableStateFlow(LoadingState.LOADING)
    val loadingState: StateFlow<LoadingState> = _loadingState

    private val listeners = CopyOnWriteArrayList<FeatureFlagListener>()
    private val cacheFile = File(context.cacheDir, "features.json")

    init {
        executor.submit { readCache() }
    }

    fun getFlag(key: String): Flag? = flagMap[key]

    fun findFlag(key: String): Flag? = getFlag(key)

    /**
     * The background syncs wait while the system restricts this app's background data (Data Saver
     * on and the app not exempted).
     */
    fun isSyncRestricted(): Boolean {
        val connectivity = context.getSystemService(ConnectivityManager::class.java) ?: return false
        return connectivity.restrictBackgroundStatus == ConnectivityManager.RESTRICT_BACKGROUND_STATUS_ENABLED
    }

    operator fun get(key: String): Flag? = getFlag(key)

    /** The listener is told at once, then after every change of the flags. */
    fun registerObserver(listener: FeatureFlagListener) {
        if (!listeners.contains(listener)) listeners.add(listener)
        listener.onFlagsChanged()
    }

    fun unregisterObserver(listener: FeatureFlagListener) {
        listeners.remove(listener)
    }

    fun refresh() {
        executor.submit { sync() }
    }

    /** For a new identity (login, logout): traits of the old one are dropped and flags fetched again. */
    fun reset() {
        traits.clear()
        refresh()
    }

    /**
     * Sends the trait key = "true" for the signed-in user. When that fails the trait is kept
     * locally and in the preferences, so the next sync sends it.
     */
    fun markTraitSeen(key: String) {
        val user = UserAccount.getInstance().user ?: return
        val featureUser = FeatureUser()
        featureUser.identifier = user.upperCaldenixId
        try {
            val result = client.identifyUserWithTraits(featureUser, listOf(Trait(featureUser, key, "true")), true)
            for (trait in result.traits) traits[trait.key] = trait
            traitPrefs.edit().remove(key).commit()
        } catch (e: Exception) {
            traits[key] = Trait(featureUser, key, "true")
            traitPrefs.edit().putString(key, "true").commit()
        }
        writeCache()
        mainHandler.post { notifyListeners(this) }
    }

    private fun readCache() {
        try {
            if (cacheFile.exists()) {
                val content = cacheFile.readText()
                if (content.isNotBlank()) {
                    val flagsAndTraits = FlagsAndTraits()
                    flagsAndTraits.parse(content)
                    flagMap = flagsAndTraits.flags.associateBy { it.feature.name }
                    for (trait in flagsAndTraits.traits) traits[trait.key] = trait
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, "reading flags from file failed!", e)
            cacheFile.delete()
        }
        _loadingState.value = LoadingState.COMPLETE
    }

    private fun writeCache() {
        if (flagMap.isEmpty() && traits.isEmpty()) {
            cacheFile.delete()
            return
        }
        val flagsAndTraits = FlagsAndTraits()
        flagsAndTraits.flags = ArrayList(flagMap.values)
        flagsAndTraits.traits = ArrayList(traits.values)
        try {
            cacheFile.writeText(flagsAndTraits.toString())
        } catch (e: Exception) {
            Log.e(TAG, "writing flags to file failed!", e)
            cacheFile.delete()
        }
    }

    /**
     * Without a signed-in user only the anonymous flags are fetched. With one, the user is
     * identified with its traits (and the pending trait changes), then its flags and traits are read.
     */
    private fun sync() {
        val account = UserAccount.getInstance()
        val user = account.user
        if (user == null) {
            try {
                val flagsAndTraits = FlagsAndTraits()
                flagsAndTraits.flags = client.getFeatureFlags(null)
                applyFlagsAndTraits(flagsAndTraits)
            } catch (e: Exception) {
                onSyncFailed(e)
            }
            return
        }
        val featureUser = FeatureUser()
        featureUser.identifier = user.upperCaldenixId
        val sent = mutableListOf(
            Trait(featureUser, "device", Build.MODEL),
            Trait(featureUser, "sdk_version", Build.VERSION.SDK_INT.toString()),
            Trait(featureUser, "language", Locale.getDefault().language),
            Trait(featureUser, "app_version", 178.toString()),
            Trait(featureUser, "client_id", "AndroidApp_nF3"),
            Trait(featureUser, "caldenix_id", user.upperCaldenixId),
            Trait(featureUser, "register_time", compactDate(user.registerTime)),
        )
        user.gender?.let { sent.add(Trait(featureUser, "gender", it.name)) }
        user.birthYear?.let { sent.add(Trait(featureUser, "birth_year", it.toString())) }
        sent.add(Trait(featureUser, "subscription", account.status.name))
        user.subscription?.subscribedUntil?.let { sent.add(Trait(featureUser, "subscribed_until", compactDate(it))) }
        for ((key, value) in traitPrefs.all) sent.add(Trait(featureUser, key, value?.toString()))
        var identified = false
        try {
            client.identifyUserWithTraits(featureUser, sent, true)
            traitPrefs.edit().clear().commit()
            identified = true
            applyFlagsAndTraits(client.getUserFlagsAndTraits(featureUser, true))
        } catch (e: Exception) {
            onSyncFailed(e)
            if (!identified) {
                // the traits stay known locally until a later sync sends them
                for (trait in sent) traits[trait.key] = trait
                writeCache()
                mainHandler.post { notifyListeners(this) }
            }
        }
    }

    fun applyFlagsAndTraits(flagsAndTraits: FlagsAndTraits) {
        flagMap = flagsAndTraits.flags.associateBy { it.feature.name }
        for (trait in flagsAndTraits.traits) traits[trait.key] = trait
        revision++
        writeCache()
        mainHandler.post { notifyListeners(this) }
    }

    fun onSyncFailed(e: Exception) {
        Log.w(TAG, "sync features flag failed! " + e.message)
    }

    private fun compactDate(date: Date?): String =
        if (date == null) "" else SimpleDateFormat("yyyyMMdd", Locale.US).format(date)

    object Holder {
        @JvmStatic
        val instance: FeatureFlags
            get() = FeatureFlags.instance
    }

    companion object {
        private const val TAG = "FeatureFlags"

        /** Where the flags are read from; the system property caldenix.flags.url points it elsewhere (a test server). */
        @JvmStatic
        var apiUrl: String = System.getProperty("caldenix.flags.url") ?: "https://api.flagsmith.com/api/v1/"

        @JvmStatic
        var apiKey: String = System.getProperty("caldenix.flags.key") ?: ""

        /** grows by one each time new flags arrive */
        @JvmField
        @Volatile
        var revision = 0

        @get:JvmStatic
        @get:JvmName("instance")
        val instance: FeatureFlags by lazy { FeatureFlags(checkNotNull(AppContext.appContext).applicationContext) }

        @JvmStatic
        fun getInstance(): FeatureFlags = instance

        @JvmStatic
        fun get(): FeatureFlags = instance

        operator fun get(key: String): Flag? = instance.getFlag(key)

        val registry: FeatureFlags
            get() = instance

        @JvmStatic
        fun isEnabled(key: String): Boolean = instance.getFlag(key)?.isEnabled == true

        /** The "speaking" flag's value (which recognizers are offered), or null when absent or unreadable. */
        val speaking: Speaking?
            get() = instance.getFlag("speaking")?.stateValue?.let {
                runCatching { AppGson.fromJson(Speaking::class.java, it) }.getOrNull()
            }

        @JvmStatic
        fun notifyListeners(flags: FeatureFlags) {
            for (listener in flags.listeners) listener.onFlagsChanged()
        }
    }
}
