/*
 * One test walks the glossary screens in order: search, the word page, the report form and the
 * word sheet, with sign-in and flags coming from GlossaryTestSetup. Robolectric does not start
 * activities by itself, so each screen is built from the intent the previous one recorded as
 * started. Between steps, idleUntil runs the main looper with its clock moving on until the
 * screen's data arrives.
 */
package ir.caldenix.glossary.ui

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import ir.caldenix.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

// The glossary screens from the start: ProjApp is the application, the stand-in server answers on 127.0.0.1.
@RunWith(RobolectricTestRunner::class)
class GlossaryScreensTest : GlossaryTestSetup() {
    @Test
    fun searchShowsTheServedWord() {
        // A bare host activity only gives the launcher something to start the glossary from; its
        // recorded intent is then built into a GlossaryActivity.
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        GlossaryActivity.Launcher.start(host)
        val intent = shadowOf(host).nextStartedActivity
        val activity = Robolectric.buildActivity(GlossaryActivity::class.java, intent).setup().get()
        val search = activity.findViewById<SearchView>(R.id.search_view)
        search.setQuery("boo", false)
        val list = activity.findViewById<RecyclerView>(R.id.recycler_view)
        // Reads the text of each visible row; a row that is not a TextView counts as null.
        fun shown() = (0 until list.childCount).map { (list.getChildAt(it) as? TextView)?.text?.toString() }
        idleUntil { "book" in shown() }
        assertTrue(shown().toString(), "book" in shown())

        // a result opens its word page, found by its word
        list.getChildAt(shown().indexOf("book")).performClick()
        idleUntil { (activity.currentFragment as? WordFragment)?.wordViewModel?.wordState?.value?.dataOrNull != null }
        assertEquals("w2", (activity.currentFragment as WordFragment).wordViewModel.wordState.value.dataOrNull!!.id)

        // the word page's report button opens the form with the word's id; too short a text is not sent
        activity.findViewById<View>(R.id.report_button).performClick()
        val report = Robolectric.buildActivity(ReportActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        // The padded text is refused: a "Please write at least" toast appears, nothing is recorded
        // and the form stays open.
        report.binding.descriptionInput.setText("  wrong  ")
        report.binding.submitButton.performClick()
        fun reports() = server.records("$userId/reports")
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("Please write at least"))
        assertTrue(reports().isEmpty() && !report.isFinishing)
        report.binding.descriptionInput.setText("wrong meaning")
        report.binding.submitButton.performClick()
        // The longer text is accepted: one report is recorded and the form finishes.
        idleUntil { reports().isNotEmpty() && report.isFinishing }
        // The report carries w2, the id of the word page it was opened from.
        assertEquals("w2", reports().single().get("word_id").asString)

        // the word sheet finds a stored word by the word it is given
        WordBottomSheet.WordBottomSheetLauncher.show(activity, "water", 0)
        // The sheet is looked up by the tag "d-" plus the word it was shown for.
        idleUntil { activity.supportFragmentManager.findFragmentByTag("d-water") != null }
        val sheet = activity.supportFragmentManager.findFragmentByTag("d-water") as WordBottomSheet
        idleUntil { sheet.wordViewModel.wordState.value.dataOrNull != null }
        // The sheet resolves "water" to the word with id w3.
        assertEquals("w3", sheet.wordViewModel.wordState.value.dataOrNull!!.id)
    }
}
