package app.data

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.longPreferencesKey
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Preferences kept per day: set-valued entries hold the days they were recorded on, and [countKey]
 * counts the entries recorded today (DispatchFunction kind 1 trims them to today).
 */
class DailyPreferences {

    /** The day of [millis] as stored in the sets, e.g. "2024-03-09". */
    fun formatDay(millis: Long): String = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date(millis))

    companion object {
        @JvmField
        val countKey: Preferences.Key<Long> = longPreferencesKey("count")
    }
}
