/*
 * Robolectric tests that build lesson input views straight on the application context, with no
 * activity or fragment around them: a blank input in guided and free modes, a choice layout, and a
 * text view whose blanks come from markup. Each test collects the view's callbacks into local
 * lists or counters. It then drives the view by setting text or performing clicks, and compares
 * what was collected with the expected sequence.
 */
package ir.caldenix.content.learning.ui.view

import android.app.Application
import app.challenge.Choice
import app.challenge.ExampleBase
import ir.caldenix.content.unit.ui.view.BlankTextView
import spans.AnswerSpan
import text.model.TextModel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

// ProjApp is not in the build yet (its base class is missing): the plain Application stands in for it here.
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LessonViewsTest {

    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun guidedBlankHandsOnTheWordOnceItIsAsLongAsTheAnswer() {
        val blank = BlankInputView(context)
        val completed = mutableListOf<String>()
        // In guided mode with the answer "cat", the answer's length of 3 is what triggers
        // completion, not whether the letters match.
        blank.inputMode = BlankInputView.InputMode.GuidedInputMode("cat")
        blank.onComplete = { completed += it; Unit }

        // "ca" has two letters, one short of three, so onComplete is not called yet.
        blank.inputView.setText("ca")
        assertEquals(emptyList<String>(), completed)
        // "cot" reaches three letters and is handed on even though it is not the answer.
        blank.inputView.setText("cot")
        assertEquals(listOf("cot"), completed)
        // The answer's length is the limit: a longer input is cut to it
        blank.inputView.setText("cats")
        // The cut is read from the blank's own text rather than from its inner input view.
        assertEquals("cat", blank.text.toString())
    }

    @Test
    fun freeBlankReportsEveryEditAndNeverCompletes() {
        val blank = BlankInputView(context)
        val changes = mutableListOf<String>()
        var completed = 0
        // Free mode with a placeholder of seven underscores: the 13-letter input below is not cut
        // or completed, so the placeholder's length sets no limit here.
        blank.inputMode = BlankInputView.InputMode.FreeInputMode("_______")
        blank.onChange = { changes += it; Unit }
        blank.onComplete = { completed++; Unit }

        blank.inputView.setText("a long answer")
        // Clearing the input counts as an edit too, so the empty string is recorded as the second
        // change.
        blank.inputView.setText("")
        assertEquals(listOf("a long answer", ""), changes)
        assertEquals(0, completed)
    }

    @Test
    fun aConsumedChoiceIsNotHandedOnAgain() {
        val layout = ChoiceLayout(context)
        val first = Choice("I")
        val second = Choice("am")
        val tapped = mutableListOf<ExampleBase>()
        layout.showChoices(listOf(first, second))
        layout.setOnChoiceClick { tapped += it }

        // Each choice's view is found by a tag equal to its Choice object.
        layout.findViewWithTag<android.view.View>(first).performClick()
        // After first is marked consumed, the second tap on it is dropped, so tapped holds first
        // only once and then second.
        layout.markConsumed(first)
        layout.findViewWithTag<android.view.View>(first).performClick()
        layout.findViewWithTag<android.view.View>(second).performClick()
        assertEquals(listOf<ExampleBase>(first, second), tapped)
    }

    @Test
    fun blanksOfTheMarkupAreFilledInOrderAndAFilledBlankEmptiesOnTap() {
        val view = BlankTextView<TextModel>(context)
        val events = mutableListOf<String>()
        view.setOnBlankEventListener(object : BlankTextView.OnBlankEventListener<TextModel> {
            override fun onBlankSelected(view: BlankTextView<TextModel>, blank: AnswerSpan) {
                events += "select ${blank.answer}"
            }

            override fun onBlankCleared(view: BlankTextView<TextModel>, blank: AnswerSpan, input: String?) {
                events += "clear ${blank.answer} $input"
            }

            override fun onBlankChanged(view: BlankTextView<TextModel>, blank: AnswerSpan, input: String?) {
                events += "fill ${blank.answer} $input"
            }
        })
        // Markup with two blank elements whose answers are "am" and "here" yields two AnswerSpans,
        // in the order they appear.
        view.setData(TextModel("I <blank answer=\"am\">am</blank> <blank answer=\"here\">here</blank>."))
        assertEquals(2, view.spans.size)
        // The answers are not shown: their text is replaced by the blanks
        assertEquals(false, view.textView.text.contains("am"))

        // Nothing is selected yet: a choice has nowhere to go
        assertEquals(false, view.fillBlank("is"))
        view.select(view.spans[0])
        // After spans[0] is selected, the fill goes to it; the return value is not checked here.
        view.fillBlank("is")
        // Filling moves on to the next empty blank
        assertEquals(view.spans[1], view.activeSpan)
        // Tapping a filled span's onClick clears it and selects it again.
        view.spans[0].onClick(view.textView)
        // Expected order: selecting the first blank, filling it (reported with a null input),
        // moving on to "here", then the tap clears "am" with its input "is" and selects it again.
        assertEquals(
            listOf("select am", "fill am null", "select here", "clear am is", "select am"),
            events,
        )
        assertEquals(null, view.spans[0].input)
    }
}
