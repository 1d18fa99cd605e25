/*
 * Handles the daily reminder switch: it logs the click, saves the new state to settings, and
 * schedules the reminder only when switched on, while switching off only stores false.
 */
package app.profile

import android.widget.CompoundButton
import app.routing.AnalyticsLogger
import app.settings.AppSettings
import ir.caldenix.profile.ui.ProfileFragment

class DailyReminderToggleListener(
    val fragment: ProfileFragment,
) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
        val activity = fragment.activity
        AnalyticsLogger.logActivityButtonClick(activity, "ProfileFragment", "daily_reminder_switch")
        val settings = AppSettings.instance
        settings.setDailyReminderEnabled(isChecked)
        if (isChecked) {
            fragment.scheduleDailyReminder(true)
        }
    }
}
