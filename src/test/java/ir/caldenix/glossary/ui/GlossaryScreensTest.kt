package ir.caldenix.glossary.ui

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

// J8 from the start: ProjApp is the application, the stand-in server answers on 127.0.0.1.
@RunWith(RobolectricTestRunner::class)
class GlossaryScreensTest : GlossaryTestSetup() {
    @Test
    fun searchShowsTheServedWord() {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        GlossaryActivity.Launcher.start(host)
        val intent = shadowOf(host).nextStartedActivity
        val activity = Robolectric.buildActivity(GlossaryActivity::class.java, intent).setup().get()
        val search = activity.findViewById<SearchView>(R.id.search_view)
        search.setQuery("boo", false)
        val list = activity.findViewById<RecyclerView>(R.id.recycler_view)
        fun shown() = (0 until list.childCount).map { (list.getChildAt(it) as? TextView)?.text?.toString() }
        idleUntil { "book" in shown() }
        assertTrue(shown().toString(), "book" in shown())

        // the word's report form (WordFragment's menu opens it with the word's id) sends the report
        val report = Robolectric.buildActivity(ReportActivity::class.java, ReportActivity.Launcher.withWordId(activity, "w2")).setup().get()
        report.binding.descriptionInput.setText("wrong meaning")
        report.binding.submitButton.performClick()
        fun reports() = server.records("$userId/reports")
        idleUntil { reports().isNotEmpty() }
        assertEquals("w2", reports().single().get("word_id").asString)
    }
}
