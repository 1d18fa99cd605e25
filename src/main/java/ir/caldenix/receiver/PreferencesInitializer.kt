package ir.caldenix.receiver

import android.content.Context
import android.content.SharedPreferences
import ir.caldenix.base.app.AppContext

/**
 * Opens the preferences that hold the active notification list of NotificationHandler, the same
 * "notification_preferences" file the other notification settings live in.
 */
object PreferencesInitializer {
    fun get(): SharedPreferences =
        checkNotNull(AppContext.context).getSharedPreferences("notification_preferences", Context.MODE_PRIVATE)
}
