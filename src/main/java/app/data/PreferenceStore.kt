package app.data

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.stringPreferencesKey

/**
 * Keeps the last value written under [VALUE_KEY]. ActionInvoker (case 0) writes the key into the
 * preferences being edited and then hands both to [update].
 */
class PreferenceStore {
    var preferences: Preferences? = null
    var value: String? = null

    fun update(preferences: Preferences, value: String) {
        this.preferences = preferences
        this.value = value
    }

    companion object {
        @JvmField
        val VALUE_KEY: Preferences.Key<String> = stringPreferencesKey("value")
    }
}
