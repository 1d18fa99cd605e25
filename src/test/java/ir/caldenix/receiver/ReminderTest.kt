package ir.caldenix.receiver

import android.app.AlarmManager
import android.app.NotificationManager
import android.content.Context
import android.os.Looper
import app.settings.AppSettings
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import ir.caldenix.StartRule
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ReminderTest {
    @get:Rule
    val start = StartRule()
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun dailyReminderAlarmPostsTheLessonsNotification() {
        // the daily reminder switched on, as the profile's switch does
        AppSettings.getInstance().setDailyReminderEnabled(true)
        val alarms = shadowOf(app.getSystemService(Context.ALARM_SERVICE) as AlarmManager)
        val alarm = alarms.scheduledAlarms.last { shadowOf(it.operation).savedIntent.component?.className == Reminder::class.java.name }
        assertTrue(alarm.triggerAtTime > System.currentTimeMillis())

        // the alarm goes off: the system hands its intent to the receiver
        Reminder().onReceive(app, shadowOf(alarm.operation).savedIntent)
        shadowOf(Looper.getMainLooper()).idle()

        val notification = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).getNotification(10200)
        val open = shadowOf(notification.contentIntent).savedIntent
        assertEquals("app://caldenix.ir/lessons", open.dataString)
        assertEquals(app.getString(ir.caldenix.R.string.notification_reminder_title), shadowOf(notification).contentTitle)
        // and the next day's alarm is set again
        assertTrue(alarms.scheduledAlarms.any { shadowOf(it.operation).savedIntent.component?.className == Reminder::class.java.name })
    }
}
