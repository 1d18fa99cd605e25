/*
 * One click listener serves two unrelated screens, chosen by type. Type 0 opens a GenderSheet for
 * a ProfileCompleteFragment. Any other value treats host as a MaterialTimePicker and child as a
 * ResultCallback, then saves a daily reminder time and hands it to that callback. The runtime
 * types of host and child must match type, otherwise onClick throws ClassCastException.
 */
package app.profile

import android.view.View
import androidx.fragment.app.Fragment
import app.account2.Gender
import app.data.ActionInvoker
import app.databinding.ProfileCompleteBinding
import app.routing.AnalyticsLogger
import app.settings.AppSettings
import app.settings.PreferenceKey
import app.task2.ResultCallback
import app.image.loader.DateUtils2
import com.google.android.material.timepicker.MaterialTimePicker
import ir.caldenix.profile.ui.ProfileCompleteFragment
import ir.caldenix.receiver.Reminder
import ir.caldenix.R
import java.util.Calendar

class ProfileClickListener(
    private val host: Fragment,
    private val child: Any?,
    private val type: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (type) {
            0 -> {
                val fragment = host as ProfileCompleteFragment
                val activity = fragment.activity
                val binding = child as ProfileCompleteBinding
                // The current option is kept as a tag under R.id.image; a missing or other-typed
                // tag means no preselection.
                val tag = binding.gender.getTag(R.id.image)
                val selected = tag as? Gender
                GenderSheet(
                    activity,
                    selected,
                    ActionInvoker(3, binding, fragment)
                ).show()
            }

            // Daily reminder time chosen in the time picker
            else -> {
                // Starts from the current moment, so the saved value is today's date at the picked
                // hour and minute. Picking 21:30 gives today at 21:30:00.000.
                val c = Calendar.getInstance()
                val picker = host as MaterialTimePicker
                c[Calendar.HOUR_OF_DAY] = picker.hour
                c[Calendar.MINUTE] = picker.minute
                c[Calendar.SECOND] = 0
                c[Calendar.MILLISECOND] = 0
                val settings = AppSettings.getInstance()
                val time = c.time
                // Stored as epoch milliseconds from Date.time.
                settings.putPreference(
                    PreferenceKey.DAILY_REMINDER_TIME,
                    time.time
                )
                // The check reads the flag as it was before this click, since the flag is set to
                // true only afterwards.
                if (AppSettings.getInstance().isDailyReminderEnabled) {
                    Reminder.ReminderScheduler.scheduleDailyReminder(settings.context, time)
                    AnalyticsLogger.logSettingsChange(
                        "daily_reminder", DateUtils2.formatTime(time)
                    )
                }
                AppSettings.getInstance().isDailyReminderEnabled = true
                (this.child as ResultCallback<Any?>).onSuccess(c.time, null)
            }
        }
    }
}
