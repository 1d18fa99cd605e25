/*
 * Turns the daily reminder on, then cancels every alarm aimed at Reminder, as a reboot would. It
 * then sends ACTION_BOOT_COMPLETED through the app and checks that a Reminder alarm is scheduled
 * again. Robolectric delivers the broadcast to receivers declared in the manifest, and idling the
 * main looper lets the receiver run before the check.
 */
package ir.caldenix.receiver

import android.app.AlarmManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import app.settings.AppSettings
import ir.caldenix.StartRule
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

// Its own class: AppSettings keeps the first test's application for the whole run.
@RunWith(RobolectricTestRunner::class)
class BootReceiverTest {
    @get:Rule
    val start = StartRule()
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun afterABootTheSystemsBroadcastSetsTheReminderAgain() {
        AppSettings.getInstance().setDailyReminderEnabled(true)
        val alarmManager = app.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // Only alarms whose PendingIntent targets the Reminder class count; other alarms the app
        // has set are left alone.
        fun reminderAlarms() = shadowOf(alarmManager).scheduledAlarms
            .filter { shadowOf(it.operation).savedIntent.component?.className == Reminder::class.java.name }
        // a reboot clears every alarm
        reminderAlarms().forEach { alarmManager.cancel(it.operation) }
        assertTrue(reminderAlarms().isEmpty())

        // the system's broadcast reaches the receiver the manifest declares
        app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED))
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(reminderAlarms().isNotEmpty())
    }
}
