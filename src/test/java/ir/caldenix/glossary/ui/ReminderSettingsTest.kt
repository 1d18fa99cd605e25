package ir.caldenix.glossary.ui

import android.app.AlarmManager
import android.content.Context
import android.os.Looper
import androidx.navigation.fragment.NavHostFragment
import com.google.android.material.timepicker.MaterialTimePicker
import ir.caldenix.R
import ir.caldenix.StartRule
import ir.caldenix.ui.HomeActivity
import ir.caldenix.ui.settings.SettingsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.Calendar

// J19: the flashcard reminder page of settings, opened from home's glossary tab: switching the reminder on and picking a
// time sets the reminder alarm at that time.
@RunWith(RobolectricTestRunner::class)
class ReminderSettingsTest {
    @get:Rule
    val start = StartRule()

    companion object {
        @JvmStatic
        @BeforeClass
        fun fixApiAddress() = StartRule.fixApiAddress()
    }

    @Test
    fun pickedReminderTimeSetsTheAlarm() {
        start.signIn()
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        home.binding.navigation.selectedItemId = R.id.navigation_glossary
        var glossary: GlossaryFragment? = null
        start.waitFor("glossary tab shown") {
            val host = home.supportFragmentManager.findFragmentById(R.id.nav_host_fragment_activity_home) as NavHostFragment
            glossary = host.childFragmentManager.primaryNavigationFragment as? GlossaryFragment
            glossary?.view != null
        }
        glossary!!.binding.loginButton.performClick()
        val intent = shadowOf(home).nextStartedActivity
        val page = Robolectric.buildActivity(SettingsActivity::class.java, intent).setup().get()
        val fragment = page.supportFragmentManager.findFragmentById(R.id.container_layout) as ReminderSettingsFragment

        fragment.binding.reminder.setSwitchChecked(true)
        var picker: MaterialTimePicker? = null
        start.waitFor("time picker shown") {
            picker = page.supportFragmentManager.findFragmentByTag("TimePickerDialog") as? MaterialTimePicker
            picker?.dialog?.isShowing == true
        }
        // The page's picker shows a 12-hour face: a morning time.
        picker!!.hour = 6
        picker!!.minute = 45
        picker!!.requireDialog().findViewById<android.view.View>(com.google.android.material.R.id.material_timepicker_ok_button).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        val alarm = shadowOf(page.getSystemService(Context.ALARM_SERVICE) as AlarmManager).scheduledAlarms
            .last { shadowOf(it.operation).requestCode == 1 }
        val at = Calendar.getInstance().apply { timeInMillis = alarm.triggerAtTime }
        assertEquals(6, at.get(Calendar.HOUR_OF_DAY))
        assertEquals(45, at.get(Calendar.MINUTE))
        assertTrue(fragment.binding.reminder.value.toString().isNotEmpty())
    }
}
