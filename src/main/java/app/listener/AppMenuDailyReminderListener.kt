/*
 * Handles the daily reminder switch: it logs the click, stores the new enabled state in app
 * settings, and notifies the settings sheet only when the switch is turned on.
 */
package app.listener

import android.widget.CompoundButton
import app.settings.AppSettings
import app.routing.AnalyticsLogger

class AppMenuDailyReminderListener(
    val fragment: SettingsBottomSheet
) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
        val ctx = fragment.activity
        AnalyticsLogger.logActivityButtonClick(ctx, "AppMenu", "daily_reminder_switch")
        AppSettings.getInstance().setDailyReminderEnabled(isChecked)
        if (isChecked) fragment.onReminderToggled(true)
    }
}
