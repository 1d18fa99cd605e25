/*
 * Handles the streak-met broadcast. It reads the event date, ignores a day already recorded,
 * checks the remote streak flag, stores the day as the last met day, and then opens the streak
 * screen for that day. Any other action, or a date extra that is missing or not a java.util.Date,
 * ends handling at once.
 */
package app.streak

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.core.os.bundleOf
import app.feature.FeatureFlags
import app.remoteconfig.Streak
import app.routing.AppGson
import app.settings.AppSettings
import app.settings.PreferenceKey
import app.time.Day
import com.flagsmith.Flag
import ir.caldenix.useractivity.ui.StreakActivity
import java.util.Date

class StreakReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action != "ir.caldenix.action.STREAK_MET") return
        val date = intent.getSerializableExtra("date") as? Date ?: return
        val eventDay = Day.DayUtils.fromDate(date)
        // Days are compared instead of timestamps, so repeat broadcasts on the same day do
        // nothing.
        if (eventDay == AppSettings.instance.streakLastMetDay) return

        // A missing or unparsable remote config keeps the streak enabled
        val flag: Flag? = FeatureFlags.instance.getFlag("streak")
        val streak: Streak? = flag?.stateValue?.let {
            runCatching { AppGson.fromJson(Streak::class.java, it) }.getOrNull()
        }
        if (streak?.isStreakEnabled == false) return

        with(AppSettings.instance) {
            // This repeats the earlier check, so at this point the day always differs and is
            // stored as epoch milliseconds.
            eventDay.takeIf { it != streakLastMetDay }?.let {
                putPreference(
                    preferenceKey = PreferenceKey.STREAK_LAST_MET_DAY,
                    value = it.toDate().time
                )
            }
        }

        StreakActivity.Launcher.start(
            context = context,
            page = StreakActivity.Page.STREAK,
            args = bundleOf("day_of_event" to eventDay.toDate())
        )
    }

    companion object {
        const val DEFAULT_CODE = 0
    }
}
