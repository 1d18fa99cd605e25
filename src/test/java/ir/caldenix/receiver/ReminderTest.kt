/*
 * Runs the Reminder broadcast receiver in two ways. The first test turns on the daily reminder
 * setting, finds the alarm scheduled for Reminder, and passes that alarm's saved intent straight
 * to a new Reminder. It then checks the posted notification and that an alarm for Reminder is
 * still set. The second test enables the glossary flag, registers a Reminder for the
 * glossary_alarm action and broadcasts to it. It checks that the receiver went async and that its
 * pending result completes.
 */
package ir.caldenix.receiver

import android.app.AlarmManager
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import app.feature.FeatureFlags
import app.settings.AppSettings
import com.flagsmith.FlagsAndTraits
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import ir.caldenix.StartRule
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBroadcastPendingResult

@RunWith(RobolectricTestRunner::class)
class ReminderTest {
    @get:Rule
    val start = StartRule()
    /**
     * Robolectric's application, whose system services are shadows the test can inspect.
     */
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun dailyReminderAlarmPostsTheLessonsNotification() {
        // the daily reminder switched on, as the profile's switch does
        AppSettings.getInstance().setDailyReminderEnabled(true)
        val alarms = shadowOf(app.getSystemService(Context.ALARM_SERVICE) as AlarmManager)
        // Takes the most recently scheduled alarm whose PendingIntent targets Reminder. last
        // throws if turning the setting on scheduled none, so the test fails here.
        val alarm = alarms.scheduledAlarms.last { shadowOf(it.operation).savedIntent.component?.className == Reminder::class.java.name }
        assertTrue(alarm.triggerAtTime > System.currentTimeMillis())

        // the alarm goes off: the system hands its intent to the receiver
        Reminder().onReceive(app, shadowOf(alarm.operation).savedIntent)
        // Runs whatever the receiver posted to the main looper before the notification is read.
        shadowOf(Looper.getMainLooper()).idle()

        // Reads the notification posted under id 10200. If none was posted, the next line throws.
        val notification = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).getNotification(10200)
        val open = shadowOf(notification.contentIntent).savedIntent
        assertEquals("app://caldenix.ir/lessons", open.dataString)
        assertEquals(app.getString(ir.caldenix.R.string.notification_reminder_title), shadowOf(notification).contentTitle)
        // and the next day's alarm is set again
        assertTrue(alarms.scheduledAlarms.any { shadowOf(it.operation).savedIntent.component?.className == Reminder::class.java.name })
    }

    @Test
    fun glossaryReminderHoldsTheBroadcastUntilItsWorkEnds() {
        // The JSON lists one flag, glossary, as enabled, so the feature is on before the broadcast
        // arrives.
        FeatureFlags.getInstance().applyFlagsAndTraits(FlagsAndTraits().apply {
            parse("""{"flags":[{"feature":{"name":"glossary"},"enabled":true}]}""")
        })
        val receiver = Reminder()
        // Registering at runtime makes the broadcast go through the framework, which gives the
        // receiver a pending result that goAsync can take.
        app.registerReceiver(receiver, IntentFilter("glossary_alarm"), Context.RECEIVER_NOT_EXPORTED)
        // the glossary alarm goes off
        app.sendBroadcast(Intent("glossary_alarm").setPackage(app.packageName).putExtra("notification_id", 10203))
        shadowOf(Looper.getMainLooper()).idle()

        // the receiver kept the broadcast while it counted the due cards, and let it go when done
        assertTrue(shadowOf(receiver).wentAsync())
        // The shadow of the original PendingResult exposes a future that completes when finish is
        // called.
        val result = Shadow.extract<ShadowBroadcastPendingResult>(shadowOf(receiver).originalPendingResult)
        // The work ends off the main thread, so the test polls until the future is done.
        start.waitFor("the broadcast finished") { result.future.isDone }
    }
}
