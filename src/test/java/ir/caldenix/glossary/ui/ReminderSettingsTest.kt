package ir.caldenix.glossary.ui

import android.app.AlarmManager
import android.content.Context
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AlertDialog
import app.listeners.FlashcardFragment
import app.listeners.GlossarySyncFragment
import app.routing.StorageDirs
import app.settings.AppSettings
import app.settings.PreferenceKey
import com.google.android.material.button.MaterialButton
import ir.caldenix.glossary.ui.view.FlashcardView
import org.robolectric.shadows.ShadowDialog
import java.io.File
import androidx.navigation.fragment.NavHostFragment
import com.google.android.material.timepicker.MaterialTimePicker
import ir.caldenix.R
import ir.caldenix.StartRule
import ir.caldenix.ui.HomeActivity
import ir.caldenix.ui.settings.SettingsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.Calendar

// The glossary settings page, opened from home's glossary tab: switching the reminder on and picking a time sets the
// reminder alarm at that time; its flashcard and offline pronunciation pages store what their rows say.
@RunWith(RobolectricTestRunner::class)
class ReminderSettingsTest {
    /**
     * Made fresh for each test; it signs in at the server, exposes that server and polls
     * conditions through waitFor.
     */
    @get:Rule
    val start = StartRule()

    /**
     * Runs once before any test instance or rule exists, so the API address is fixed before the
     * first activity is built.
     */
    companion object {
        @JvmStatic
        @BeforeClass
        fun fixApiAddress() = StartRule.fixApiAddress()
    }

    /** The glossary settings page, opened from home's glossary tab by a user signed in at the server. */
    private fun openSettings(): Pair<SettingsActivity, ReminderSettingsFragment> {
        start.signInAtServer()
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        home.binding.navigation.selectedItemId = R.id.navigation_glossary
        var glossary: GlossaryFragment? = null
        // The tab switch goes through the NavHostFragment's child manager, so the glossary
        // fragment is polled for until it has a view instead of being read at once.
        start.waitFor("glossary tab shown") {
            val host = home.supportFragmentManager.findFragmentById(R.id.nav_host_fragment_activity_home) as NavHostFragment
            glossary = host.childFragmentManager.primaryNavigationFragment as? GlossaryFragment
            glossary?.view != null
        }
        glossary!!.binding.loginButton.performClick()
        // Robolectric only records the intent the click started, so the settings activity is built
        // from it by hand.
        val intent = shadowOf(home).nextStartedActivity
        val page = Robolectric.buildActivity(SettingsActivity::class.java, intent).setup().get()
        return page to page.supportFragmentManager.findFragmentById(R.id.container_layout) as ReminderSettingsFragment
    }

    /** The settings page that the row opens, and its fragment. */
    private inline fun <reified T> SettingsActivity.open(row: View): T {
        row.performClick()
        // Uses the same record-then-build pattern as openSettings, starting from this page's
        // shadow.
        val page = Robolectric.buildActivity(SettingsActivity::class.java, shadowOf(this).nextStartedActivity).setup().get()
        return page.supportFragmentManager.findFragmentById(R.id.container_layout) as T
    }

    @Test
    fun flashcardButtonsStoreTheirSideFirst() {
        val (page, fragment) = openSettings()
        val flashcard = page.open<FlashcardFragment>(fragment.binding.displayMode).requireView()
        val word = flashcard.findViewById<MaterialButton>(R.id.word_first_button)
        val meaning = flashcard.findViewById<MaterialButton>(R.id.meaning_first_button)
        // Meaning is clicked first, so the later word click has to change the stored mode back and
        // move the checked state between the two buttons.
        meaning.performClick()
        assertEquals(FlashcardView.DisplayMode.DEFINITION_FIRST, AppSettings.instance.leitnerDisplayMode)
        assertTrue(meaning.isChecked && !word.isChecked)
        word.performClick()
        assertEquals(FlashcardView.DisplayMode.WORD_FIRST, AppSettings.instance.leitnerDisplayMode)
        assertTrue(word.isChecked && !meaning.isChecked)
    }

    @Test
    fun offlinePronunciationsAreDownloadedWhenSwitchedOnAndClearedWhenOff() {
        val (page, fragment) = openSettings()
        val sync = page.open<GlossarySyncFragment>(fragment.binding.actionSetting)
        // The preference is re-read on every call, so each waitFor poll sees the latest value, and
        // a missing key counts as off.
        val kept = { AppSettings.instance.preferences.getBoolean(PreferenceKey.GLOSSARY_OFFLINE_WORDS_AUDIOS.key, false) }
        val words = StorageDirs.externalFilesDir(page, StorageDirs.wordsPath)
        sync.binding.switchView.performClick()
        // Only the preference is awaited, and the file w1 must already exist in the words folder
        // once it flips.
        start.waitFor("pronunciations downloaded") { kept() }
        assertTrue(File(words, "w1").exists())
        // Off asks first, then clears the folder.
        sync.binding.switchView.performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The positive button of the confirmation dialog has been clicked before the preference is
        // expected to clear.
        start.waitFor("pronunciations cleared") { !kept() }
        assertFalse(File(words, "w1").exists())
    }

    @Test
    fun pickedReminderTimeSetsTheAlarm() {
        val (page, fragment) = openSettings()

        // Checking the switch is expected to show a MaterialTimePicker tagged TimePickerDialog,
        // found through the activity's fragment manager.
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
        // Idling runs the work the OK click posted to the main looper, so the alarm is set before
        // it is read.
        shadowOf(Looper.getMainLooper()).idle()

        // set through the settings' context: the application of the class's first test (the settings outlive it)
        val alarm = shadowOf(AppSettings.instance.context.getSystemService(Context.ALARM_SERVICE) as AlarmManager).scheduledAlarms
            .last { shadowOf(it.operation).requestCode == 1 }
        // The trigger time is read back in the default time zone, so 6:45 gives HOUR_OF_DAY 6 and
        // MINUTE 45.
        val at = Calendar.getInstance().apply { timeInMillis = alarm.triggerAtTime }
        assertEquals(6, at.get(Calendar.HOUR_OF_DAY))
        assertEquals(45, at.get(Calendar.MINUTE))
        // Picking a time is also expected to fill the reminder row's value text.
        assertTrue(fragment.binding.reminder.value.toString().isNotEmpty())
    }
}
