package spans

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import org.greenrobot.eventbus.EventBus

/**
 * Marks the text of a `<new_word vocab="...">` element: a word new in this lesson. A tap on it
 * posts a [ClickEvent] with the word; the text keeps its look.
 */
class VocabSpan(val word: String) : ClickableSpan() {

    /** Posted on the event bus when a new word is tapped. */
    class ClickEvent(val word: String)

    override fun onClick(widget: View) {
        EventBus.getDefault().post(ClickEvent(word))
    }

    override fun updateDrawState(ds: TextPaint) {}
}
