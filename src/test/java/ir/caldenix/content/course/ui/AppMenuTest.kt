package ir.caldenix.content.course.ui

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import app.listener.SettingsBottomSheet
import app.routing.StorageDirs
import ir.caldenix.R
import ir.caldenix.StartRule
import ir.caldenix.views
import ir.caldenix.content.learning.ui.PracticeUnitActivity
import ir.caldenix.uikit.widget.choice.ChoiceView
import ir.caldenix.ui.HomeActivity
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import practice.session.PracticeUnitFragment
import java.io.File

// The app menu of the lessons tab opens the grammar list and the practice units, and both lead on into a lesson.
@RunWith(RobolectricTestRunner::class)
class AppMenuTest {
    @get:Rule
    val start = StartRule()

    @Before
    fun signIn() = start.signInForLessons()

    private fun rows(list: RecyclerView): List<View> {
        list.measure(0, 0); list.layout(0, 0, 1080, 1920)
        return (0 until list.childCount).map(list::getChildAt)
    }

    @Test
    fun grammarListOpensFromTheMenuAndAnEntryOpensItsLesson() {
        val intent = start.tapMenuEntry(R.id.grammar_button)
        assertEquals(GrammarListActivity::class.java.name, intent.component!!.className)
        val grammars = Robolectric.buildActivity(GrammarListActivity::class.java, intent).setup().get()
        val list = { grammars.findViewById<RecyclerView>(R.id.recycler_view) }
        start.waitFor("grammar rows") { (list()?.adapter?.itemCount ?: 0) > 1 }
        rows(list()).first { it.getTag(R.id.tag0) is course.viewmodel.GrammarUiModel }.performClick()
        val lesson = shadowOf(grammars).nextStartedActivity
        assertEquals(LessonActivity::class.java.name, lesson.component!!.className)
        assertEquals(listOf("lesson-1", "story-1", "item-1-1"), listOf("lesson_id", "story_id", "item_id").map(lesson::getStringExtra))
        val screen = Robolectric.buildActivity(LessonActivity::class.java, lesson).setup().get()
        start.waitFor("the grammar's story") { (screen.currentFragment as? app.caldenix.ui.StoryFragment)?.arguments?.getString("story_id") == "story-1" }
    }

    @Test
    fun practiceUnitsOpenFromTheMenuAndAUnitStarts() {
        // a select challenge's result brings its feedback (its "feedback", else a set text; the right choice after a
        // wrong answer), which the result sheet shows
        val units = start.openUnit("""{"type":"select_v1","uid":"c-1","prompt":"Pick","text":"hello","choices":["hi","bye"],
            "correct_index":0},{"type":"select_v1","uid":"c-2","prompt":"Pick","text":"thanks","choices":["merci","nope"],
            "correct_index":0,"feedback":"well said"}""")
        // a wrong answer shows the failure sheet, a right one the success sheet; their continue buttons move on
        assertEquals(units.getString(R.string.incorrect_answer), answer(units, "hello", "bye", R.string.negative_result_button_title))
        answer(units, "thanks", "merci", R.string.positive_result_button_title)
        // the failed challenge comes back after the retry page, and the passed unit closes back to the unit list
        start.waitFor("the retry page") { shownStep(units) is app.learn.ui.PracticeLayout }
        shownStep(units)!!.performClick()
        answer(units, "hello", "hi", R.string.positive_result_button_title)
        start.waitFor("the unit list") { units.currentFragment is practice.session.UnitBrowserFragment }
    }

    // A challenge that must be passed takes each pick at once: a wrong one is burnt without a result sheet. A challenge
    // failed again in the retry round does not come back: the unit ends.
    @Test
    fun aUnitBurnsWrongPicksUntilPassedAndRetriesOnlyOnce() {
        val units = start.openUnit("""{"type":"select_v1","uid":"c-1","prompt":"Pick","text":"hello","choices":["hi","bye"],
            "correct_index":0,"completion_mode":"must_passed"},{"type":"select_v1","uid":"c-2","prompt":"Pick",
            "text":"thanks","choices":["merci","nope"],"correct_index":0}""")
        start.waitFor("the first challenge") { shownStep(units)?.let { texts(it).contains("hello") } == true }
        val bye = views(shownStep(units)!!).first { it is ChoiceView && it.text.toString() == "bye" } as ChoiceView
        bye.performClick()
        start.waitFor("the wrong pick burnt") { bye.state == ChoiceView.ChoiceState.BURNED }
        assertEquals(null, units.supportFragmentManager.findFragmentByTag("c"))
        answer(units, "hello", "hi", R.string.positive_result_button_title, check = false)
        answer(units, "thanks", "nope", R.string.negative_result_button_title)
        start.waitFor("the retry page") { shownStep(units) is app.learn.ui.PracticeLayout }
        shownStep(units)!!.performClick()
        answer(units, "thanks", "nope", R.string.negative_result_button_title)
        start.waitFor("the unit list") { units.currentFragment is practice.session.UnitBrowserFragment }
    }

    private fun shownStep(units: PracticeUnitActivity): View? =
        (units.currentFragment as? PracticeUnitFragment)?.view?.findViewById<android.widget.ViewSwitcher>(R.id.switcher)?.currentView

    /** Picks [choice] in the challenge showing [text] and checks it; returns the result sheet's title and taps its [button]. */
    private fun answer(units: PracticeUnitActivity, text: String, choice: String, button: Int, check: Boolean = true): String {
        val sheet = { units.supportFragmentManager.findFragmentByTag("c") }
        start.waitFor("the challenge $text") { sheet() == null && shownStep(units)?.let { texts(it).contains(text) } == true }
        val challenge = shownStep(units)!!
        views(challenge).first { it is ChoiceView && it.text.toString() == choice }.performClick()
        if (check) challenge.findViewById<View>(R.id.practice_button).performClick()
        start.waitFor("the result sheet after $choice") { sheet()?.view != null }
        val view = sheet()!!.requireView()
        assertEquals(units.getString(button), view.findViewById<android.widget.TextView>(R.id.continue_button).text.toString())
        view.findViewById<View>(R.id.continue_button).performClick()
        return view.findViewById<android.widget.TextView>(R.id.title).text.toString()
    }

    private fun texts(view: View): List<String> = when (view) {
        is android.widget.TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    // The grammar search matches a topic's keywords as well as its titles, and says so when nothing matches.
    @Test
    fun grammarSearchMatchesKeywordsAndTellsWhenNothingMatches() {
        val grammars = Robolectric.buildActivity(GrammarListActivity::class.java, start.tapMenuEntry(R.id.grammar_button)).setup().get()
        val list = { grammars.findViewById<RecyclerView>(R.id.recycler_view) }
        start.waitFor("grammar rows") { (list()?.adapter?.itemCount ?: 0) > 1 }
        val root = grammars.window.decorView
        val search = views(root).filterIsInstance<androidx.appcompat.widget.SearchView>().first()
        val empty = grammars.getString(R.string.empty_grammar)
        search.setQuery("HELLO", false)
        // the search waits 250 ms for typing to settle: the main looper's clock has to move on
        start.waitFor("the topic found by its keyword", clockStep = java.time.Duration.ofMillis(100)) { list().isShown && (list().adapter?.itemCount ?: 0) == 2 }
        search.setQuery("nothing like this", false)
        start.waitFor("the empty message", clockStep = java.time.Duration.ofMillis(100)) { visibleTexts(root).contains(empty) }
    }

    // A device without practice units shows the units screen's empty message.
    @Test
    fun practiceUnitsSayWhenThereAreNone() {
        val units = Robolectric.buildActivity(PracticeUnitActivity::class.java, start.tapMenuEntry(R.id.practice_units_button)).setup().get()
        val empty = units.getString(R.string.empty_units)
        start.waitFor("the empty message") { visibleTexts(units.window.decorView).contains(empty) }
    }

    private fun visibleTexts(root: View) = views(root).filter { it is android.widget.TextView && it.isShown }.map { (it as android.widget.TextView).text.toString() }
}

/** Starts HomeActivity, waits for the synced lessons, opens the app menu with the toolbar's navigation button and taps [entry]. */
fun StartRule.tapMenuEntry(entry: Int): android.content.Intent {
    val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
    waitFor("lesson rows") { (home.findViewById<RecyclerView>(R.id.recycler_view)?.adapter?.itemCount ?: 0) > 0 }
    val toolbar = home.findViewById<Toolbar>(R.id.toolbar)
    (0 until toolbar.childCount).map(toolbar::getChildAt).first { it is ImageButton }.performClick()
    shadowOf(Looper.getMainLooper()).idle()
    val menu = home.supportFragmentManager.findFragmentByTag("AppMenu") as SettingsBottomSheet
    menu.requireView().findViewById<View>(entry).performClick()
    shadowOf(Looper.getMainLooper()).idle()
    return shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
}

/** Lays down a unit as it lies on the device: a folder of the units directory with its unit.json of [contents]. */
fun layDownUnit(contents: String) {
    val unit = File(StorageDirs.externalFilesDir(RuntimeEnvironment.getApplication(), "units"), "unit-1").apply { mkdirs() }
    File(unit, "unit.json").writeText("""{"type":"unit","contents":[$contents]}""")
}

/** Lays down a unit of [contents], opens the practice units from the app menu and taps the unit's row. */
fun StartRule.openUnit(contents: String): PracticeUnitActivity {
    layDownUnit(contents)
    val intent = tapMenuEntry(R.id.practice_units_button)
    assertEquals(PracticeUnitActivity::class.java.name, intent.component!!.className)
    val units = Robolectric.buildActivity(PracticeUnitActivity::class.java, intent).setup().get()
    val list = { units.findViewById<RecyclerView>(R.id.recycler_view) }
    waitFor("unit rows") { (list()?.adapter?.itemCount ?: 0) > 0 }
    list().run { measure(0, 0); layout(0, 0, 1080, 1920); getChildAt(0).performClick() }
    return units
}
