/*
 * Measures a FlowLayout with a wrap policy and checks how the children are split into lines. A
 * word that may not start a line has to stay with the word before it, even with a GONE child
 * between them.
 */
package app.view

import android.app.Application
import android.view.View
import android.view.View.MeasureSpec
import app.text.TextContentProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FlowLayoutTest {

    private val context = RuntimeEnvironment.getApplication()

    /**
     * A bare View that returns its word as text content, which the wrap policy compares.
     */
    private class Word(context: android.content.Context, val word: String) : View(context), TextContentProvider {
        override fun getTextContent(): CharSequence = word
    }

    // A word that may not start a line stays with the one before it, also across a hidden child.
    @Test
    fun aWordThatMayNotStartALineStaysOnItsLineAcrossAHiddenChild() {
        val layout = FlowLayout(context)
        // Only "a" may start a line.
        layout.wrapPolicy = TextPairPredicate { word, _ -> word.textContent == "a" }
        val a = Word(context, "a")
        val b = Word(context, "b")
        val c = Word(context, "c")
        // Every child gets 40 by 10 params, the GONE one included. The layout is then measured at
        // exactly 100 wide with unbounded height.
        listOf(a, b, View(context).apply { visibility = View.GONE }, c).forEach {
            layout.addView(it, ExpandableLayoutParams(40, 10))
        }
        layout.measure(MeasureSpec.makeMeasureSpec(100, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
        // Each line is compared by its views, so the GONE view must appear in no line at all.
        assertEquals(listOf(listOf<View>(a, b), listOf<View>(c)), layout.lines.map { it.views.toList() })
    }
}
