/*
 * Wraps the app's default shared preferences as one lazily built instance. Typed getters read
 * PreferenceKey keys with defaults, and setters go through putPreference or removePreference, each
 * committing at once. Some setters act beyond storage: the reminder switches schedule or cancel
 * reminders and log the change, and the display mode setter posts an event. JSON values such as
 * the activation plan and update info go through the shared Gson instance. The application context
 * must be set before first access.
 */
package app.settings

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager
import app.account2.ActivationTime
import app.image.loader.DateUtils2
import app.routing.AnalyticsLogger
import app.routing.AppGson
import app.time.Day
import org.greenrobot.eventbus.EventBus
import ir.caldenix.base.app.AppContext
import update.UpdateInfo
import ir.caldenix.glossary.ui.view.FlashcardView.DisplayMode
import ir.caldenix.receiver.Reminder.ReminderScheduler
import speech.RecognizerType
import java.util.Calendar
import java.util.Date

class AppSettings internal constructor(@JvmField val context: Context){
    @JvmField
    val preferences: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)

    /**
     * Both accessors return the one instance held by the companion's lazy value.
     */
    object SettingsHolder{
        @JvmStatic
        fun getInstance(): AppSettings = instanceLazy.value

        @get:JvmName("instance")
        val instance: AppSettings
            get() = instanceLazy.value
    }

    /** The EventBus event that carries a new night mode (an AppCompatDelegate mode) to open screens. */
    class NightModeEvent(@JvmField val nightMode: Int)

    object Holder {
        @JvmStatic
        fun get(): AppSettings = instanceLazy.value
    }

    /**
     * Kotlin's default lazy initializes under a lock, so concurrent first calls build one
     * instance, and every accessor here returns it.
     */
    companion object{
        /** Built on first use from the application context; throws while that is not set. */
        @JvmField
        val instanceLazy: Lazy<AppSettings> = lazy { AppSettings(checkNotNull(AppContext.context)) }

        @get:JvmName("instance")
        @JvmStatic
        val instance: AppSettings
            get() = instanceLazy.value

        @JvmStatic
        fun getInstance(): AppSettings = instanceLazy.value

        @JvmStatic
        fun get(): AppSettings = instanceLazy.value

        @JvmStatic
        fun preferences(): AppSettings = instanceLazy.value
    }

    /**
     * Returns defaultValue when the key is missing; a value stored under another type makes the
     * platform throw.
     */
    fun getInt(key: PreferenceKey, defaultValue: Int): Int = preferences.getInt(key.key, defaultValue)

    fun getLong(key: PreferenceKey, defaultValue: Long): Long = preferences.getLong(key.key, defaultValue)

    fun getBoolean(key: PreferenceKey, defaultValue: Boolean): Boolean = preferences.getBoolean(key.key, defaultValue)

    fun putBoolean(key: PreferenceKey, value: Boolean) = putPreference(key, value)

    /** The mobile number the last activation code was sent to. */
    fun getActivation(): String? = preferences.getString(PreferenceKey.ACTIVATION_MOBILE.key, null)

    /** The quiz's sound effects switch. */
    val isSoundEnabled: Boolean
        get() = preferences.getBoolean("quiz_sound_enabled", true)

    /**
     * Removes the mobile number and the plan separately, so two commits happen.
     */
    fun clearActivation(){
        removePreference(PreferenceKey.ACTIVATION_MOBILE)
        removePreference(PreferenceKey.ACTIVATION_PLAN)
    }

    /**
     * Batches the removal of only USER-scoped keys into one editor and one commit; keys of other
     * scopes survive.
     */
    fun clearUserPreferences(){
        val prefs = preferences.edit()
        PreferenceKey.entries.filter { it.scope == PreferenceScope.USER }.forEach {
            prefs.remove(it.key)
        }
        prefs.commit()
    }

    @JvmName("updateDailyReminderEnabled")
    fun setDailyReminderEnabled(reminderEnabled: Boolean) {
        putPreference(PreferenceKey.DAILY_REMINDER_ENABLED, reminderEnabled)
        if (reminderEnabled) {
            ReminderScheduler.scheduleDailyReminder(context, getDailyReminderTime())
            AnalyticsLogger.logSettingsChange("daily_reminder", DateUtils2.formatTime(getDailyReminderTime()))
        } else {
            ReminderScheduler.cancelReminder(context)
            AnalyticsLogger.logSettingsChange("daily_reminder", "-")
        }
    }

    fun isLeitnerReminderEnabled(): Boolean =
        preferences.getBoolean(PreferenceKey.LEITNER_REMINDER_ENABLED.key, false)

    /**
     * Same order as the daily switch, but for the Leitner reminder and its own schedule.
     */
    fun setLeitnerReminderEnabled(reminderEnabled: Boolean) {
        putPreference(PreferenceKey.LEITNER_REMINDER_ENABLED, reminderEnabled)
        if (reminderEnabled) {
            ReminderScheduler.scheduleGlossaryReminder(context, getLeitnerReminderTime())
            AnalyticsLogger.logSettingsChange("leitner_reminder", DateUtils2.formatTime(getLeitnerReminderTime()))
        } else {
            ReminderScheduler.cancelGlossaryReminder(context)
            AnalyticsLogger.logSettingsChange("leitner_reminder", "-")
        }
    }

    val activationPlan: ActivationTime?
        get() {
            val key = PreferenceKey.ACTIVATION_PLAN.key
            // A missing key gives null; otherwise the stored JSON is parsed into ActivationTime.
            return preferences.getString(key, null)?.let { AppGson.gson.fromJson(it, ActivationTime::class.java) }
        }

    @JvmName("activationPlan")
    fun getActivationPlan(): ActivationTime? = activationPlan

    fun getDailyReminderTime(): Date {
        val calendar = Calendar.getInstance()
        calendar.set(Calendar.HOUR_OF_DAY, 9)
        calendar[Calendar.MINUTE] = 0
        calendar[Calendar.SECOND] = 0

        val key = PreferenceKey.DAILY_REMINDER_TIME.key
        // The default is today at 09:00:00 in the default zone, with milliseconds kept from now. A
        // stored value replaces the whole timestamp, so the returned Date carries the stored day
        // too. Example: with nothing stored, a call at 14:32:10.250 gives today 09:00:00.250.
        val preferenceValue = calendar.getTimeInMillis()
        val time: Long = preferences.getLong(key, preferenceValue)
        calendar.setTimeInMillis(time)
        return calendar.getTime()
    }

    val streakLastMetDay: Day?
        get() {
            val key = PreferenceKey.STREAK_LAST_MET_DAY.key
            // Zero marks a missing value; any stored value not above zero yields null, and other
            // values are millis turned into a Day.
            val daysLong = preferences.getLong(key, 0)
            return daysLong.takeIf { it > 0 }?.let { Day.DayUtils.fromDate(Date(it)) }
        }

    var leitnerDisplayMode: DisplayMode
        get() {
            val key = PreferenceKey.LEITNER_FLASHCARD_DISPLAY_MODE.key
            // The stored int is an ordinal into DisplayMode and must lie within its entries; the
            // default 0 is the first mode.
            val index = preferences.getInt(key, 0)
            return DisplayMode.entries.get(index)
        }
        set(displayMode) {
            // Reads the current mode first, so an unchanged choice writes nothing and posts no
            // event.
            if (leitnerDisplayMode != displayMode) {
                putPreference(PreferenceKey.LEITNER_FLASHCARD_DISPLAY_MODE, displayMode.ordinal)
                EventBus.getDefault().post(FlashcardDisplayModeChangeEvent(displayMode))
            }
        }

    /** The Leitner review reminder's time. */
    val reminderTime: Date
        get() = getLeitnerReminderTime()

    fun getLeitnerReminderTime(): Date {
        val calendar = Calendar.getInstance()
        calendar.set(Calendar.HOUR_OF_DAY, 9)
        calendar[Calendar.MINUTE] = 0
        calendar[Calendar.SECOND] = 0
        // Same 09:00:00 default as the daily reminder, under the Leitner key.
        val key = PreferenceKey.LEITNER_REMINDER_TIME.key
        val preferenceValue = calendar.getTimeInMillis()
        val time = preferences.getLong(key, preferenceValue)
        calendar.setTimeInMillis(time)
        return calendar.getTime()
    }

    var speechRecognizer: RecognizerType
        get() {
            val key = PreferenceKey.SPEECH_RECOGNIZER.key
            // Stored as an ordinal with AUTO's ordinal as default, so reordering RecognizerType
            // changes what saved values mean.
            val code = preferences.getInt(key, RecognizerType.AUTO.ordinal)
            return RecognizerType.entries.get(code)
        }
        set(value) = putPreference(PreferenceKey.SPEECH_RECOGNIZER, value.ordinal)

    fun getUpdateInfo(): UpdateInfo? {
        // Any failure while reading or parsing becomes null instead of an exception.
        return runCatching {
            val key = PreferenceKey.UPDATE_INFO.key
            val data = preferences.getString(key, "")
            AppGson.gson.fromJson(data, UpdateInfo::class.java)
        }.getOrNull()
    }

    /**
     * Assigning goes through setDailyReminderEnabled, so it also schedules or cancels the
     * reminder.
     */
    var isDailyReminderEnabled: Boolean
        get() {
            val key = PreferenceKey.DAILY_REMINDER_ENABLED.key
            return preferences.getBoolean(key, false)
        }
        set(value) = setDailyReminderEnabled(value)

    val isLeitnerAutoPlay: Boolean
        get() {
            val key = PreferenceKey.LEITNER_AUTO_PLAY.key
            return preferences.getBoolean(key, false)
        }

    fun getAutoPlay(): Boolean = isLeitnerAutoPlay

    /**
     * Commits synchronously, so the key is gone when this returns.
     */
    fun removePreference(preferenceKey: PreferenceKey) {
        val editor = preferences.edit()
        editor.remove(preferenceKey.key)
        editor.commit()
    }

    fun rescheduleDailyReminder() {
        // Reads the flag from the shared instance, then schedules again at the stored time or
        // cancels. This re-applies stored state without writing preferences.
        if (SettingsHolder.getInstance().isDailyReminderEnabled) {
            ReminderScheduler.scheduleDailyReminder(context, getDailyReminderTime())
        } else {
            ReminderScheduler.cancelReminder(context)
        }
    }

    fun rescheduleLeitnerReminder() {
        // Reads the Leitner flag through the shared instance, with the same false default.
        val enabled = SettingsHolder.getInstance().run {
            val key = PreferenceKey.LEITNER_REMINDER_ENABLED.key
            preferences.getBoolean(key, false)
        }
        if (enabled) {
            ReminderScheduler.scheduleGlossaryReminder(context, getLeitnerReminderTime())
        } else {
            ReminderScheduler.cancelGlossaryReminder(context)
        }
    }

    /**
     * Writes the mobile number and the plan in two commits; the plan is stored as Gson's JSON for
     * the given value, null included.
     */
    fun saveActivation(mobileNumber: String, activation: ActivationTime?) {
        putPreference(PreferenceKey.ACTIVATION_MOBILE, mobileNumber)
        val planValue = AppGson.gson.toJson(activation)
        putPreference(PreferenceKey.ACTIVATION_PLAN, planValue)
    }

    var oneSignalExternalUserId: String?
        get() = preferences.getString(PreferenceKey.ONE_SIGNAL_EXTERNAL_USER_ID.key, null)
        set(value) = setOneSignalExternalUserId(value)

    @JvmName("updateOneSignalExternalUserId")
    fun setOneSignalExternalUserId(id: String?) {
        // Null or empty removes the key, so the getter returns null rather than an empty string.
        if (id.isNullOrEmpty()) {
            removePreference(PreferenceKey.ONE_SIGNAL_EXTERNAL_USER_ID)
        } else {
            putPreference(PreferenceKey.ONE_SIGNAL_EXTERNAL_USER_ID, id)
        }
    }

    var oneSignalUserId: String?
        get() = preferences.getString(PreferenceKey.ONE_SIGNAL_USER_ID.key, null)
        set(value) = setOneSignalUserId(value)

    @JvmName("updateOneSignalUserId")
    fun setOneSignalUserId(id: String?) {
        // Same remove-on-null-or-empty rule as the external user id.
        if (id.isNullOrEmpty()) {
            removePreference(PreferenceKey.ONE_SIGNAL_USER_ID)
        } else {
            putPreference(PreferenceKey.ONE_SIGNAL_USER_ID, id)
        }
    }

    /**
     * Stored as an ordinal with 0 as default; assigning goes through setRatingStatus and its write
     * rule.
     */
    var ratingStatus: RatingStatus
        get() = RatingStatus.entries[preferences.getInt(PreferenceKey.RATING_APP.key, 0)]
        set(value) = setRatingStatus(value)

    @JvmName("updateRatingStatus")
    fun setRatingStatus(status: RatingStatus) {
        val key = PreferenceKey.RATING_APP.key
        val currentValue = RatingStatus.entries[preferences.getInt(key, 0)]
        // Writes when the new status is RATED, or when the current one is neither NEVER nor RATED.
        // Example: with current NEVER, any new status but RATED is ignored. Once RATED, only RATED
        // is written again, so the status stays RATED.
        if ((status == RatingStatus.RATED || currentValue != RatingStatus.NEVER && currentValue != RatingStatus.RATED)) {
            putPreference(PreferenceKey.RATING_APP, status.ordinal)
        }
    }

    var referrerCode: String?
        get() = preferences.getString(PreferenceKey.REFERRER_CODE.key, null)
        set(value) = setReferrerCode(value)

    @JvmName("updateReferrerCode")
    fun setReferrerCode(referrerCode: String?) {
        // Same remove-on-null-or-empty rule as the user ids.
        if (referrerCode.isNullOrEmpty()) {
            removePreference(PreferenceKey.REFERRER_CODE)
        } else {
            putPreference(PreferenceKey.REFERRER_CODE, referrerCode)
        }
    }

    var firebaseSecondaryPushToken: String?
        get() = preferences.getString(PreferenceKey.FIREBASE_SECONDARY_PUSH_TOKEN.key, null)
        set(value) = setFirebaseSecondaryPushToken(value)

    @JvmName("updateFirebaseSecondaryPushToken")
    fun setFirebaseSecondaryPushToken(token: String?) {
        // Same remove-on-null-or-empty rule as the other stored ids.
        if (token.isNullOrEmpty()) {
            removePreference(PreferenceKey.FIREBASE_SECONDARY_PUSH_TOKEN)
        } else {
            putPreference(PreferenceKey.FIREBASE_SECONDARY_PUSH_TOKEN, token)
        }
    }

    fun saveUpdateInfo(updateInfo: UpdateInfo) {
        val oldUpdate = getUpdateInfo()
        // Stores when the new info is forced, when nothing readable is saved, or when the version
        // differs. An unforced update with the saved version is dropped.
        if (updateInfo.isForced() || oldUpdate == null || updateInfo.version != oldUpdate.version) {
            putPreference(PreferenceKey.UPDATE_INFO, AppGson.gson.toJson(updateInfo))
        }
    }

    /** Stores the display choice picked in the settings. */
    fun setDisplayOption(option: app.settings.model.DisplayOption) {
        // putPreference accepts the option's key only if it is a String, Int, Boolean, Long or
        // Date.
        putPreference(PreferenceKey.DISPLAY_OPTION, option.key)
    }

    fun putPreference(preferenceKey: PreferenceKey, value: Any) {
        val key = preferenceKey.key
        val editor = preferences.edit()
        // Dispatches on the runtime type. A Date is saved as epoch millis, so it reads back with
        // getLong, and any other type throws before anything is written.
        when (value) {
            is String -> editor.putString(key, value)
            is Int -> editor.putInt(key, value)
            is Boolean -> editor.putBoolean(key, value)
            is Long -> editor.putLong(key, value)
            is Date -> editor.putLong(key, value.time)
            else -> throw IllegalArgumentException("Unsupported type: ${value::class.java.simpleName}")
        }
        editor.commit()
    }
}
