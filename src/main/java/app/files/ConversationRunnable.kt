package app.files

import androidx.recyclerview.widget.RecyclerView
import ir.caldenix.content.unit.ui.view.ConversationView

/** Posted by a conversation view after its current item changes: kind 4 scrolls the list to that item. */
class ConversationRunnable(private val view: ConversationView, private val kind: Int) : Runnable {
    override fun run() {
        if (kind == 4 && view.currentItem >= 0) {
            (view.getChildAt(0) as RecyclerView).smoothScrollToPosition(view.currentItem)
        }
    }
}
