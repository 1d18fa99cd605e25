package ir.caldenix.content.learning.ui.challenge

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.routing.StorageDirs
import ir.caldenix.R
import ir.caldenix.StartRule
import ir.caldenix.content.course.ui.layDownUnit
import ir.caldenix.views
import ir.caldenix.content.learning.ui.PracticeUnitActivity
import ir.caldenix.content.learning.ui.view.ComposeChoiceLayout
import ir.caldenix.content.learning.ui.view.PracticeButton
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import practice.session.PracticeUnitFragment
import practice.session.ResultDialogFragment
import ir.caldenix.uikit.widget.button.ResultButton
import java.io.File

// Each kind of challenge view a practice unit can hold, answered right through its own views on the unit screen.
@RunWith(RobolectricTestRunner::class)
class ChallengeViewsTest {
    @get:Rule
    val start = StartRule()

    private lateinit var units: PracticeUnitActivity
    private lateinit var controller: ActivityController<PracticeUnitActivity>

    @Before
    fun signIn() = start.signIn()

    /** Lays down a unit (and its audio files where the asset resolver looks), opens the units screen and taps its row. */
    private fun openUnit(contents: String, files: List<String> = emptyList()) {
        val app = RuntimeEnvironment.getApplication()
        layDownUnit(contents)
        val cache = File(StorageDirs.externalFilesDir(app, "learning"), "files").apply { mkdirs() }
        files.forEach { File(cache, it).writeBytes(ByteArray(16)) }
        controller = Robolectric.buildActivity(PracticeUnitActivity::class.java).setup()
        units = controller.get()
        val list = { units.findViewById<RecyclerView>(R.id.recycler_view) }
        start.waitFor("unit rows") { (list()?.adapter?.itemCount ?: 0) > 0 }
        list().run { measure(0, 0); layout(0, 0, 1080, 1920); getChildAt(0).performClick() }
        start.waitFor("the unit's challenge") { current() != null }
    }

    /** The challenge view on show. */
    private fun current(): View? = ((units.currentFragment as? PracticeUnitFragment)?.view
        ?.findViewById<android.widget.ViewSwitcher>(R.id.switcher))?.currentView

    /** Taps the enabled word [text] (its nearest clickable view) under [under]. */
    private fun tap(text: String, under: View = current()!!) {
        var view: View = views(under).last { it is TextView && it !is PracticeButton && it.text.toString() == text && it.isEnabled && it.isShown }
        while (!view.hasOnClickListeners() && view.parent is View && view !== under) view = view.parent as View
        view.performClick()
        start.waitFor("the tap taken") { true }
    }

    /** Types [texts] into the challenge's blanks, one each. */
    private fun type(vararg texts: String) {
        val fields = views(current()!!).filterIsInstance<android.widget.EditText>()
        texts.forEachIndexed { i, text -> fields[i].run { requestFocus(); setText(text) } }
        start.waitFor("the typing taken") { true }
    }

    /** Taps the challenge's check button, which the answer has to have enabled. */
    private fun check() {
        val button = views(current()!!).filterIsInstance<PracticeButton>().first { it.isShown }
        assertTrue("check button enabled", button.isEnabled)
        button.performClick()
    }

    /** The step passed: its sheet comes up, and its button moves on to the next page or completes the unit. */
    private fun passes(last: Boolean = true) {
        val titles = units.resources.getStringArray(R.array.answer_results).toList()
        val step = current()
        var sheet: ResultDialogFragment? = null
        start.waitFor("the result sheet") {
            sheet = units.supportFragmentManager.findFragmentByTag("c") as ResultDialogFragment?
            sheet?.view != null
        }
        assertTrue(sheet!!.requireView().findViewById<TextView>(R.id.title).text.toString() in titles)
        sheet!!.requireView().findViewById<View>(R.id.continue_button).performClick()
        if (last) start.waitFor("the unit completes") { units.isFinishing || units.currentFragment !is PracticeUnitFragment }
        else start.waitFor("the next step") { current() != null && current() !== step && units.supportFragmentManager.findFragmentByTag("c") == null }
    }

    private fun choices() = views(current()!!).first { it is ir.caldenix.content.learning.ui.view.ChoiceLayout }

    // tap_compose_v1 and listen_tap_compose_v1: tiles tapped in order build the answer line, which check hands on; a word
    // tapped on the line leaves it
    @Test
    fun composeChallengesTakeTheTappedTiles() {
        val tiles = """"choices":[{"text":"here"},{"text":"I"},{"text":"am"},{"text":"go"}],"correct_tokens":["I","am","here"]"""
        openUnit("""{"type":"tap_compose_v1","uid":"c-1","prompt":"Translate","text":"I am here",$tiles},
            {"type":"listen_tap_compose_v1","uid":"c-2","prompt":"Write what you hear","text":"I am here",
            "tts":{"id":"a-1.mp3"},$tiles}""", listOf("a-1.mp3"))
        listOf("I", "am", "here").forEach { tap(it, choices()) }
        assertEquals(3, views(current()!!).filterIsInstance<ComposeChoiceLayout>().first().childCount)
        check()
        passes(last = false)
        val line = { views(current()!!).filterIsInstance<ComposeChoiceLayout>().first() }
        tap("go", choices()); tap("go", line())  // a placed word tapped leaves the line
        assertEquals(0, line().childCount)
        listOf("I", "am", "here").forEach { tap(it, choices()) }
        check()
        passes()
    }

    // A failure sheet up when the screen is recreated (the device turned) keeps its failure look, and its button moves on
    @Test
    fun failureSheetKeepsItsLookAndCallbackWhenRecreated() {
        val tiles = """"choices":[{"text":"here"},{"text":"I"},{"text":"am"}],"correct_tokens":["I","am","here"]"""
        openUnit("""{"type":"tap_compose_v1","uid":"c-1","prompt":"Translate","text":"I am here",$tiles},
            {"type":"tap_compose_v1","uid":"c-2","prompt":"Translate","text":"I am here",$tiles}""")
        listOf("here", "am", "I").forEach { tap(it, choices()) }
        check()
        start.waitFor("the failure sheet") { units.supportFragmentManager.findFragmentByTag("c")?.view != null }
        units = controller.recreate().get()
        val sheet = units.supportFragmentManager.findFragmentByTag("c") as ResultDialogFragment
        start.waitFor("the sheet restored") { sheet.view != null }
        val button = sheet.requireView().findViewById<ResultButton>(R.id.continue_button)
        assertEquals(ResultButton.ResultState.FAILURE, button.state)
        button.performClick()
        val unit = units.supportFragmentManager.fragments.filterIsInstance<PracticeUnitFragment>().single()
        start.waitFor("the next step") { unit.unitViewModel.currentStep == 1 }
    }

    // tap_complete_v1 and select_complete_v1: a tapped word fills the sentence's blank; a picked choice completes it
    @Test
    fun completeChallengesFillTheBlankWithTheChosenWord() {
        val sentence = """"display_tokens":[{"text":"I"},{"text":"am","is_blank":true},{"text":"here"}]"""
        openUnit("""{"type":"tap_complete_v1","uid":"c-1","prompt":"Complete",$sentence,
            "choices":[{"text":"is"},{"text":"am"}],"correct_indices":[1]},
            {"type":"select_complete_v1","uid":"c-2","prompt":"Pick",$sentence,"choices":["is","am"],"correct_index":1}""")
        tap("am", choices())
        check()
        passes(last = false)
        tap("am")
        check()
        passes()
    }

    // type_complete_v1 and listen_type_complete_v1: the word typed into the blank is handed on by check;
    // listen_type_word_v1 in guided input: the word is pressed on the challenge's keyboard of its letters and handed on once whole
    @Test
    fun typeChallengesTakeTheTypedWord() {
        val sentence = """"display_tokens":[{"text":"I"},{"text":"am","is_blank":true},{"text":"here"}]"""
        openUnit("""{"type":"type_complete_v1","uid":"c-1","prompt":"Type",$sentence},
            {"type":"listen_type_complete_v1","uid":"c-2","prompt":"Type what you hear","tts":{"id":"a-1.mp3"},$sentence},
            {"type":"listen_type_word_v1","uid":"c-3","prompt":"Type the word","word":"here","tts":{"id":"a-2.mp3"},
            "input_mode":"guided"}""", listOf("a-1.mp3", "a-2.mp3"))
        type("am")
        check()
        passes(last = false)
        type("am")
        check()
        passes(last = false)
        val keyboard = views(current()!!).filterIsInstance<com.app.jayesh.customkeyboard.CustomKeyboardView>().first()
        "here".forEach { keyboard.onKey(it.code, intArrayOf(it.code)) }
        passes()
    }

    // select_comprehension_v1 and listen_select_comprehension_v1: the picked answer to the question is handed on
    @Test
    fun comprehensionChallengesTakeThePickedAnswer() {
        val question = """"text":"Sam is here.","question":"Where is Sam?","choices":["away","here"],"correct_index":1"""
        openUnit("""{"type":"select_comprehension_v1","uid":"c-1","prompt":"Read",$question},
            {"type":"listen_select_comprehension_v1","uid":"c-2","prompt":"Listen","tts":{"id":"a-1.mp3"},$question}""",
            listOf("a-1.mp3"))
        tap("here")
        check()
        passes(last = false)
        tap("here")
        check()
        passes()
    }

    // match_v1: each word tapped with its pair is matched, and the last pair completes the challenge
    @Test
    fun matchPairsEachWordWithItsMeaning() {
        openUnit("""{"type":"match_v1","uid":"c-1","prompt":"Match","pairs":[{"from":{"text":"cat"},"to":{"text":"gorbe"}},
            {"from":{"text":"dog"},"to":{"text":"sag"}}]}""")
        tap("cat"); tap("gorbe")
        tap("dog"); tap("sag")
        passes()
    }

    // A wrong answer fails its step; the unit then offers the retry round, which brings the step back until it is passed.
    /** Presses the letters of [word] on the challenge's own keyboard. */
    private fun press(word: String) {
        val keyboard = views(current()!!).filterIsInstance<com.app.jayesh.customkeyboard.CustomKeyboardView>().first()
        word.forEach { keyboard.onKey(it.code, intArrayOf(it.code)) }
        start.waitFor("the keys taken") { true }
    }
}
