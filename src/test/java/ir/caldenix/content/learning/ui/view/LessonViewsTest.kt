package ir.caldenix.content.learning.ui.view

import android.app.Application
import app.challenge.Choice
import app.challenge.ExampleBase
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
        blank.inputMode = BlankInputView.InputMode.GuidedInputMode("cat")
        blank.onComplete = { completed += it; Unit }

        blank.inputView.setText("ca")
        assertEquals(emptyList<String>(), completed)
        blank.inputView.setText("cot")
        assertEquals(listOf("cot"), completed)
        // The answer's length is the limit: a longer input is cut to it
        blank.inputView.setText("cats")
        assertEquals("cat", blank.text.toString())
    }

    @Test
    fun freeBlankReportsEveryEditAndNeverCompletes() {
        val blank = BlankInputView(context)
        val changes = mutableListOf<String>()
        var completed = 0
        blank.inputMode = BlankInputView.InputMode.FreeInputMode("_______")
        blank.onChange = { changes += it; Unit }
        blank.onComplete = { completed++; Unit }

        blank.inputView.setText("a long answer")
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

        layout.findViewWithTag<android.view.View>(first).performClick()
        layout.markConsumed(first)
        layout.findViewWithTag<android.view.View>(first).performClick()
        layout.findViewWithTag<android.view.View>(second).performClick()
        assertEquals(listOf<ExampleBase>(first, second), tapped)
    }
}
